/*
 * Every test starts on a fresh drawing screen with one stroke of the default can along y = 300,
 * then opens MainMenu through the menu button. Pixels at (156, 300) therefore show the stroke, and
 * other chosen spots show background or pattern. Menu rows are chosen by list position, and
 * Host.next builds the started activity from its intent, so a wrong position fails as a class
 * mismatch. Photos are picked by handing a written PNG back as the chooser's result, which the
 * MediaStore shadow then decodes.
 */
package pl.pelnofen.glowpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's jobs, each reached from the app's start through MAIN's menu button. Pixels are
 * read where the default pattern has no dot (see DrawingScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.class, Host.Photos.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest
{
	private MAIN main;
	private MainMenu menu;
	// The colour of the stroke drawn in start, read from can9's button.
	private int can;

	@Before
	public void start()
	{
		main = Host.startMain();
		can = Host.canColour(main, R.id.can9);
		// 300 is a multiple of 12, so the stroke's pixels sit clear of the default pattern.
		Host.stroke(main, 20, 300, 300, 300);
		menu = openMenu();
	}

	private MainMenu openMenu()
	{
		Host.click(main, R.id.menu);
		return Host.next(main, MainMenu.class);
	}

	private static void choose(Activity list, int position)
	{
		// Every list screen here is a ListActivity. performItemClick with a null view calls the
		// activity's item handler with position and id equal.
		ListView view = ((android.app.ListActivity)list).getListView();
		view.performItemClick(null, position, position);
	}

	private <T extends Activity> T open(int position, Class<T> type)
	{
		choose(menu, position);
		return Host.next(menu, type);
	}

	@Test
	public void menuListsOptionsOpensEachAndReturnsItsResult()
	{
		ListAdapter adapter = menu.getListView().getAdapter();
		String[] labels = main.getResources().getStringArray(R.array.menuOption);
		// Ten rows. Positions 0 to 7 start a screen or, at 2, a chooser; 8 opens the website and 9
		// exits, and both are checked further down.
		assertEquals(10, adapter.getCount());
		for(int i = 0; i < labels.length; i++)
			assertEquals(labels[i], adapter.getItem(i));
		Class<?>[] screens = { MenuTlo.class, MenuGrafika.class, null, MenuSzablon.class, NowaGrafika.class, Zapisz.class, Pomoc.class, Informacje.class };
		for(int i = 0; i < screens.length; i++)
		{
			// Each start is taken off the queue as it is checked, so rows cannot mask each other.
			// Row 2's null entry expects an ACTION_CHOOSER for picking a photo.
			choose(menu, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			if(screens[i] != null)
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			else
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		}
		choose(menu, 8);
		Intent website = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://apps.example/androidapps.php", website.getDataString());
		// Back: cancelled, and the drawing screen stays.
		Host.click(menu, R.id.BUTTON_listMenuBack);
		// Back finishes the menu with RESULT_CANCELED.
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
		// receiveResult feeds the menu's result to MAIN. CANCELED keeps MAIN open, while OK below
		// finishes it.
		shadowOf(main).receiveResult(new Intent(main, MainMenu.class), Activity.RESULT_CANCELED, null);
		assertFalse(main.isFinishing());
		// Exit: OK, and the drawing screen closes too.
		menu = openMenu();
		// Row 9 is exit: the menu finishes with RESULT_OK.
		choose(menu, 9);
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, MainMenu.class), Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backgroundColourRowSetsColourBehindDrawingAndIsSaved()
	{
		// A 1 × 1 red background is set first. Choosing a colour must replace it, since (156, 240)
		// ends up with colour 6, not red.
		WallPaint.setBackground(Bitmap.createBitmap(new int[] { Color.RED }, 1, 1, Bitmap.Config.ARGB_8888));
		MenuGrafika colours = open(1, MenuGrafika.class);
		ListView list = colours.getListView();
		assertEquals(9, list.getAdapter().getCount());
		// getView(2) checks ColorListAdapter's binding: the label comes from colorsName and the
		// image's background from colors, at the same index.
		android.view.View row = list.getAdapter().getView(2, null, list);
		assertEquals(colours.getResources().getStringArray(R.array.colorsName)[2], ((TextView)row.findViewById(R.id.text1)).getText().toString());
		assertEquals(MenuGrafika.colors[2], ((ColorDrawable)row.findViewById(R.id.img).getBackground()).getColor());
		choose(colours, 6);
		// 156 and 240 are both multiples of 12, clear of the pattern and 60 px above the stroke.
		assertEquals(MenuGrafika.colors[6], Host.pixel(156, 240));
		assertEquals(can, Host.pixel(156, 300));
		assertEquals(main.getString(R.string.KolorTlaZmieniony), ShadowToast.getTextOfLatestToast());
		assertTrue(colours.isFinishing());
		// Column 5 of the settings row holds the colour index as a string.
		assertEquals("6", Host.setting(main, 5));
	}

	@Test
	public void patternRowRepeatsPatternOverDrawingAndIsSaved()
	{
		MenuTlo patterns = open(0, MenuTlo.class);
		ListView list = patterns.getListView();
		// Five rows, where row 0 is the Brak entry, which still shows an image.
		assertEquals(5, list.getAdapter().getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals(main.getString(R.string.Brak), ((TextView)first.findViewById(R.id.text1)).getText().toString());
		assertNotNull(((ImageView)first.findViewById(R.id.img)).getDrawable());
		// Row 4 changes the pattern, shows a toast, closes the list and stores 4 in column 4.
		choose(patterns, 4);
		assertEquals(main.getString(R.string.WzorZmieniony), ShadowToast.getTextOfLatestToast());
		assertTrue(patterns.isFinishing());
		assertEquals("4", Host.setting(main, 4));
		// pattern4: a 24 px tile with its dot at 9..14, over the drawing too.
		assertEquals(Color.BLACK, Host.pixel(24 * 5 + 12, 24 * 9 + 12));
		// (132, 300) lies on the stroke, and 300 mod 24 = 12 falls within 9..14, so the black
		// shows the pattern drawn over the stroke. At (120, 300) the remainder is 0, so the can
		// colour stays.
		assertEquals(Color.BLACK, Host.pixel(24 * 5 + 12, 24 * 12 + 12));
		assertEquals(can, Host.pixel(24 * 5, 300));
		// Row 0 removes the pattern: the dot pixel goes back to the background colour and column 4
		// back to "0".
		choose(open(0, MenuTlo.class), 0);
		assertEquals(MenuGrafika.colors[WallPaint.colorIndex], Host.pixel(24 * 5 + 12, 24 * 9 + 12));
		assertEquals("0", Host.setting(main, 4));
	}

	@Test
	public void templateRowDrawsTemplateCentredIsSavedAndOpensNewDrawing()
	{
		MenuSzablon templates = open(3, MenuSzablon.class);
		// 26 templates. Row 3 draws its template, stores 3 in column 6, and then starts
		// NowaGrafika.
		assertEquals(26, templates.getListView().getAdapter().getCount());
		choose(templates, 3);
		assertEquals(main.getString(R.string.SzablonZmieniony), ShadowToast.getTextOfLatestToast());
		assertEquals("3", Host.setting(main, 6));
		Host.next(templates, NowaGrafika.class);
		assertTrue(templates.isFinishing());
		// templateResIds maps a row to its drawable, so the test decodes the same image the app
		// drew.
		Bitmap template = BitmapFactory.decodeResource(main.getResources(), MenuSzablon.templateResIds[3]);
		Bitmap frame = WallPaint.renderBitmap(false, null);
		// Centring uses an integer half of each size: for a 101 px template on a 320 px frame,
		// left = 160 − 50 = 110. The test recomputes it the same way.
		int left = frame.getWidth() / 2 - template.getWidth() / 2, top = frame.getHeight() / 2 - template.getHeight() / 2;
		// The template's (56, 48) is copied as is, while the frame shows background at its (8, 8),
		// so that part of the template leaves the background visible.
		assertEquals(template.getPixel(56, 48), frame.getPixel(left + 56, top + 48));
		assertEquals(MenuGrafika.colors[WallPaint.colorIndex], frame.getPixel(left + 8, top + 8));
		// Row 0 takes the template away, and background returns where its pixel was.
		choose(open(3, MenuSzablon.class), 0);
		assertEquals(MenuGrafika.colors[WallPaint.colorIndex], Host.pixel(left + 56, top + 48));
	}

	@Test
	public void newDrawingYesEmptiesDrawingWhichUndoBringsBackAndNoKeepsIt()
	{
		NowaGrafika keep = open(4, NowaGrafika.class);
		// The preview is taken from the drawing as it stands, stroke included.
		Bitmap preview = Host.image(keep, R.id.Obrazek_do_zapisania);
		assertEquals(can, preview.getPixel(156, 300));
		// NIE finishes and leaves the stroke in place.
		Host.click(keep, R.id.NowaGrafika_NIE);
		assertTrue(keep.isFinishing());
		assertEquals(can, Host.pixel(156, 300));
		NowaGrafika clear = open(4, NowaGrafika.class);
		// TAK empties the drawing. MAIN's undo button then restores the stroke that was kept at
		// that step.
		Host.click(clear, R.id.NowaGrafika_TAK);
		assertTrue(clear.isFinishing());
		assertEquals(MenuGrafika.colors[WallPaint.colorIndex], Host.pixel(156, 300));
		Host.click(main, R.id.redo_undo);
		assertEquals(can, Host.pixel(156, 300));
	}

	/** Writes the photo as the PNG file that the chooser hands back. */
	private File writePhoto(Bitmap photo) throws Exception
	{
		// Always the same cache file, so a later write replaces the photo a previous pick left
		// behind.
		File file = new File(main.getCacheDir(), "photo.png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Picks a solid photo of w x h through the menu's chooser and opens NowePhoto, as Android hands the result back. */
	private NowePhoto pickPhoto(int colour, int w, int h) throws Exception
	{
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		File file = writePhoto(photo);
		// Row 2 starts the picker for a result with request code 100. receiveResult returns the
		// file URI as the picked data, and the menu then starts NowePhoto.
		choose(menu, 2);
		ShadowActivity.IntentForResult chooser = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		shadowOf(menu).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return Host.next(menu, NowePhoto.class);
	}

	@Test
	public void photoYesPutsPhotoUnderDrawingCoveringScreenWithoutPattern() throws Exception
	{
		NowePhoto photo = pickPhoto(Color.GREEN, 100, 50);
		Bitmap preview = Host.image(photo, R.id.Obrazek_do_zapisania);
		// The preview already shows the photo under the drawing: green at (156, 240) and the
		// stroke at (156, 300).
		assertEquals(Color.GREEN, preview.getPixel(156, 240));
		assertEquals(can, preview.getPixel(156, 300));
		Host.click(photo, R.id.NowaGrafika_TAK);
		assertTrue(photo.isFinishing());
		// TAK only broadcasts, so the looper must be idled before WallPhotoReceiver sets the
		// background.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap frame = WallPaint.renderBitmap(false, null);
		assertEquals(Color.GREEN, frame.getPixel(156, 240));
		// Green at both corners means the 100 × 50 photo is scaled to cover the screen. (6, 6)
		// lies inside a default dot, and green there shows that a photo background hides the
		// pattern.
		assertEquals(Color.GREEN, frame.getPixel(6, 6));
		assertEquals(Color.GREEN, frame.getPixel(frame.getWidth() - 1, frame.getHeight() - 1));
		assertEquals(can, frame.getPixel(156, 300));
	}

	@Test
	public void photoReplacePutsPhotoUnderNewDrawingAndNoChangesNothing() throws Exception
	{
		NowePhoto cancel = pickPhoto(Color.GREEN, 100, 50);
		Host.click(cancel, R.id.NowaGrafika_NIE);
		assertTrue(cancel.isFinishing());
		// NIE sends no broadcast, so even after idling (156, 240) keeps the plain background.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MenuGrafika.colors[WallPaint.colorIndex], Host.pixel(156, 240));
		menu = openMenu();
		// The list is opened again because the previous pick finished the earlier one.
		NowePhoto replace = pickPhoto(Color.BLUE, 100, 50);
		// PODMIEN empties the drawing first, so the blue photo shows where the stroke was. Undo
		// then brings the stroke back.
		Host.click(replace, R.id.NowaGrafika_PODMIEN);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLUE, Host.pixel(156, 300));
		Host.click(main, R.id.redo_undo);
		assertEquals(can, Host.pixel(156, 300));
	}

	@Test
	public void photoIsScaledToCoverScreen() throws Exception
	{
		// A 50 × 100 photo is smaller than the display, so the check below also shows that photos
		// are scaled up, not only down.
		NowePhoto photo = pickPhoto(Color.GREEN, 50, 100);
		Bitmap scaled = MainMenu.loadScaledPhoto(photo);
		android.view.Display display = photo.getWindowManager().getDefaultDisplay();
		// Fitted to the display's width, its height already covers the display's and the shape stays.
		assertEquals(display.getWidth(), scaled.getWidth());
		assertEquals(2 * display.getWidth(), scaled.getHeight());
		// With this 1:2 shape the covering height assumes the display is at most twice as tall as
		// it is wide.
		assertTrue(scaled.getHeight() >= display.getHeight());
	}

	@Test
	public void photoIsTurnedAsItsOrientationTagSays() throws Exception
	{
		// pickPhoto writes photo.png and starts NowePhoto. The same file is then rewritten below,
		// so loadScaledPhoto reads the new pixels and tags.
		NowePhoto picked = pickPhoto(Color.GREEN, 100, 50);
		// The picked file again, green on the left and blue on the right.
		Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		Canvas right = new Canvas(photo);
		right.clipRect(50, 0, 100, 50);
		right.drawColor(Color.BLUE);
		File file = writePhoto(photo);
		int[] tags = { ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270 };
		for(int i = 0; i < tags.length; i++)
		{
			// Each round reopens the file and rewrites only the orientation tag, so the pixels
			// stay green on the left and blue on the right.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(tags[i]));
			exif.saveAttributes();
			Bitmap turned = MainMenu.loadScaledPhoto(picked);
			// Turned clockwise: a quarter turn stands it up with the left half on top at 90 and at the bottom at 270.
			assertEquals("tag " + tags[i], i % 2 == 0, turned.getWidth() > turned.getHeight());
			// (w/4, h/4) lies in the top-left quarter. It is green for the normal and 90° tags,
			// and blue for 180° and 270°, where the right half has turned to the left or top.
			assertEquals("tag " + tags[i], i < 2 ? Color.GREEN : Color.BLUE, turned.getPixel(turned.getWidth() / 4, turned.getHeight() / 4));
		}
	}

	@Test
	public void saveWritesJpegWithWatermarkSharesAndSetsWallpaper() throws Exception
	{
		Zapisz save = open(5, Zapisz.class);
		Bitmap preview = Host.image(save, R.id.Obrazek_do_zapisania);
		Bitmap watermark = BitmapFactory.decodeResource(main.getResources(), R.drawable.wtm);
		// The preview pixel 3 px in from the bottom-right edges is compared with the watermark's
		// first pixel, checking that the watermark is stamped in that corner.
		assertEquals(watermark.getPixel(0, 0), preview.getPixel(preview.getWidth() - 3, preview.getHeight() - 3));
		assertEquals(can, preview.getPixel(156, 300));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// registerOutputStream captures whatever saveImage writes to the first inserted image URI,
		// media/1.
		shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), written);
		Host.click(save, R.id.Zapisz_jako_obrazek);
		assertEquals(main.getString(R.string.ObrazekZapisany), ShadowToast.getTextOfLatestToast());
		byte[] jpeg = written.toByteArray();
		// The saved bytes start with the JPEG start-of-image marker, and they decode back to the
		// preview's width.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		assertEquals(preview.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		ContentValues values = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues();
		// The display name must carry today's date as dd_MM_yyyy, followed by two two-digit
		// groups.
		assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("SprayPainter_" + new SimpleDateFormat("dd_MM_yyyy").format(new Date()) + "_\\d\\d_\\d\\d"));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		// Share saves again, so its stream is the second insert, media/2, carried inside the
		// chooser's EXTRA_INTENT.
		Host.click(save, R.id.PodzielSie);
		Intent chooser = shadowOf(save).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("content://media/external/images/media/2", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		Host.click(save, R.id.Ustaw_jako_tapeta);
		assertEquals(main.getString(R.string.TapetaUstawiona), ShadowToast.getTextOfLatestToast());
		// The shadow WallpaperManager keeps the bitmap it was given, so the stroke pixel can be
		// read back from it.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(save)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(can, wallpaper.getPixel(156, 300));
		Host.click(save, R.id.Zapisz_Wroc);
		assertTrue(save.isFinishing());
	}

	@Test
	public void helpAndInfoShowTheirTexts()
	{
		Pomoc help = open(6, Pomoc.class);
		// Pomoc's content is a single TextView, the first child of android.R.id.content.
		assertEquals(main.getString(R.string.pomoc), ((TextView)((ViewGroup)help.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		Informacje info = open(7, Informacje.class);
		// The info text is the app name, a space, the version string and informacje, with no space
		// between the last two.
		assertEquals(main.getString(R.string.app_name) + " " + main.getString(R.string.ver) + main.getString(R.string.informacje),
		   ((TextView)info.findViewById(R.id.TEXTVIEW_informacje)).getText().toString());
	}
}

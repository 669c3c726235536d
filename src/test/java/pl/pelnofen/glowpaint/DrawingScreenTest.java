/*
 * Each test starts from Host.startMain, so the drawing screen has a sized surface, no eraser and
 * an empty drawing. The test then drives the screen with clicks and touch events and reads pixels
 * back through Host.pixel, which renders WallPaint's static drawing, or straight from the surface
 * bitmap. The pattern rule in the class comment decides which coordinates are used: every checked
 * point has x and y outside 4..7 modulo 12 unless the dot itself is expected.
 */
package pl.pelnofen.glowpaint;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawing screen's jobs. Pixels are read off the stripes between the default pattern's dots:
 * it repeats every 12 px with its dot at 4..7, so x or y with a remainder 0 is clear of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingScreenTest
{
	private MAIN main;
	/**
	 * The colour of an untouched pixel under the current colour index, read once before the test
	 * changes anything.
	 */
	private int background;

	@Before
	public void start()
	{
		main = Host.startMain();
		// colors and colorIndex are static, so the value holds for the whole test unless a colour
		// is picked.
		background = MenuGrafika.colors[WallPaint.colorIndex];
	}

	@Test
	public void strokeStampsCanColourWithoutGapsOverBackgroundAndPattern()
	{
		// can9 is the can chosen on a fresh start, so its button's colour is the stroke colour
		// without a click.
		int can = Host.canColour(main, R.id.can9);
		// A fresh surface bitmap taken before the stroke, so anything found in it afterwards was
		// pushed there by the stroke's drawing.
		Host.Frame frame = Host.showSurface(main);
		// One DOWN, MOVE, UP from x = 20 to 300 at y = 200. Since 200 mod 12 = 8, the line is
		// clear of the dots.
		Host.stroke(main, 20, 200, 300, 200);
		// Every 12 px from 24 to 288 gives remainder 0, so each sample misses the dots; all 23
		// samples matching shows the stamps leave no gap.
		for(int x = 24; x <= 288; x += 12)
			assertEquals(can, Host.pixel(x, 200));
		// At (156, 300), 156 = 13 × 12 and 300 = 25 × 12, so there is no dot, and the point is 100
		// px below the stroke, so only background shows.
		assertEquals(background, Host.pixel(156, 300));
		// At (6, 306) both coordinates leave remainder 6, inside the dot at 4..7, so the pattern's
		// black shows.
		assertEquals(Color.BLACK, Host.pixel(6, 306));
		// The surface shows the same frame.
		assertEquals(can, frame.bitmap.getPixel(156, 200));
		assertEquals(background, frame.bitmap.getPixel(156, 300));
	}

	@Test
	public void heldTouchKeepsSprayingWhileDrawThreadRuns() throws Exception
	{
		// alpha1 is a partial alpha, so a single stamp leaves the pixel short of the can colour.
		Host.click(main, R.id.alpha1);
		int can = Host.canColour(main, R.id.can9);
		WallPaint view = main.findViewById(R.id.surfaceView);
		Host.Frame frame = Host.showSurface(main);
		// A lone DOWN with no frames being drawn yet stamps once.
		Host.touch(view, MotionEvent.ACTION_DOWN, 156, 240);
		int once = Host.pixel(156, 240);
		assertNotEquals(can, once);
		// Between surfaceCreated and surfaceDestroyed frames keep being drawn, so the held point
		// is sprayed again and again for about 300 ms.
		view.surfaceCreated(frame);
		Thread.sleep(300);
		view.surfaceDestroyed(frame);
		// UP comes after surfaceDestroyed, so no more frames run once the touch ends.
		Host.touch(view, MotionEvent.ACTION_UP, 156, 240);
		int held = Host.pixel(156, 240);
		// Shifts 0, 8 and 16 compare the blue, green and red channels within 2. Repeated
		// partial-alpha blending approaches the can colour but may not land on it exactly.
		for(int shift = 0; shift < 24; shift += 8)
			assertTrue(Math.abs((held >> shift & 0xFF) - (can >> shift & 0xFF)) <= 2);
	}

	@Test
	public void pickersChooseTileShowChoiceAndSaveIt()
	{
		// One click in each picker row. Afterwards exactly the chosen button in each row has the
		// gradientglow background.
		Host.click(main, R.id.size1);
		Host.click(main, R.id.brush3);
		Host.click(main, R.id.can3);
		Host.click(main, R.id.alpha2);
		assertEquals(asList(R.id.size1), Host.glowing(main, R.drawable.gradientglow, R.id.size1, R.id.size2, R.id.size3));
		assertEquals(asList(R.id.alpha2), Host.glowing(main, R.drawable.gradientglow, R.id.alpha1, R.id.alpha2, R.id.alpha3));
		assertEquals(asList(R.id.brush3), Host.glowing(main, R.drawable.gradientglow, R.id.brush1, R.id.brush2, R.id.brush3, R.id.brush4, R.id.brush5));
		assertEquals(asList(R.id.can3), Host.glowing(main, R.drawable.gradientglow, R.id.can1, R.id.can2, R.id.can3, R.id.can9));
		// Tile [0][1][2 * 5 + 2]: the third can's colour in the third brush's shape (a diamond),
		// 20 px, at alpha 191.
		WallPaint view = main.findViewById(R.id.surfaceView);
		// DOWN and UP at one point place a single stamp, centred at (156, 200).
		Host.touch(view, MotionEvent.ACTION_DOWN, 156, 200);
		Host.touch(view, MotionEvent.ACTION_UP, 156, 200);
		int can = Host.canColour(main, R.id.can3);
		int stamp = Host.pixel(156, 200);
		// Recovers alpha from the red channel. Since stamp = bg + a/255 × (can − bg), it follows
		// that a = 255 × (stamp − bg) / (can − bg), and 191 is expected within 2. The formula
		// needs the red channels of can3 and the background to differ.
		assertEquals(191, Math.round(255 * (Color.red(stamp) - Color.red(background)) / (float)(Color.red(can) - Color.red(background))), 2);
		// The colour is the same 6 px straight below the centre, but background 5 px right and 4
		// px down. A 20 px square would cover that corner point; the diamond does not.
		assertEquals(stamp, Host.pixel(156, 206));
		assertEquals(background, Host.pixel(161, 204));
		// Saved in the settings row, which a new start shows.
		assertEquals(asList("0", "2", "1", "2"), asList(Host.setting(main, 0), Host.setting(main, 1), Host.setting(main, 2), Host.setting(main, 3)));
		// The settings row reads 0, 2, 1, 2: size1's index 0 is in column 0, alpha2's 1 in column
		// 2, and brush3's and can3's shared 2 in columns 1 and 3. A second startMain builds a new
		// MAIN that must show brush and can restored from that row.
		MAIN again = Host.startMain();
		assertEquals(asList(R.id.brush3), Host.glowing(again, R.drawable.gradientglow, R.id.brush1, R.id.brush2, R.id.brush3, R.id.brush4, R.id.brush5));
		assertEquals(asList(R.id.can3), Host.glowing(again, R.drawable.gradientglow, R.id.can1, R.id.can2, R.id.can3, R.id.can9));
	}

	@Test
	public void erasersClearUnderStrokeAndToggleOff()
	{
		int can = Host.canColour(main, R.id.can9);
		// The stroke is at y = 204, which is a multiple of 12, so its pixels avoid the pattern.
		Host.stroke(main, 20, 204, 300, 204);
		// eraserSmall sets brush size 15 and puts its own image on the can button.
		Host.click(main, R.id.eraserSmall);
		assertEquals(15, WallPaint.getBrushSize());
		assertSame(Host.image(main, R.id.eraserSmall), Host.image(main, R.id.can));
		// A vertical stroke at x = 156 crosses the horizontal one. That spot is cleared, while x =
		// 96, 60 px away, keeps the can colour.
		Host.stroke(main, 156, 150, 156, 260);
		assertEquals(background, Host.pixel(156, 204));
		assertEquals(can, Host.pixel(96, 204));
		Host.click(main, R.id.eraserSmall);
		// A second click toggles the eraser off. Size −1 means no eraser, and the can button gets
		// can9's image back.
		assertEquals(-1, WallPaint.getBrushSize());
		assertSame(Host.image(main, R.id.can9), Host.image(main, R.id.can));
		Host.click(main, R.id.eraserBig);
		assertEquals(30, WallPaint.getBrushSize());
		// Picking a can also turns off an active eraser, here eraserBig's size 30, and shows that
		// can.
		Host.click(main, R.id.can1);
		assertEquals(-1, WallPaint.getBrushSize());
		assertSame(Host.image(main, R.id.can1), Host.image(main, R.id.can));
	}

	@Test
	public void undoBringsBackDrawingBeforeStrokeAndSecondTapRedoes()
	{
		int can = Host.canColour(main, R.id.can9);
		TextView button = main.findViewById(R.id.redo_undo);
		// startMain's saveUndoState left an empty drawing, so undoing this single stroke brings
		// back bare background at (156, 300).
		Host.stroke(main, 20, 300, 300, 300);
		// The one button alternates: the first tap undoes and relabels it REDO, the second redoes
		// and relabels it UNDO.
		Host.click(main, R.id.redo_undo);
		assertEquals(background, Host.pixel(156, 300));
		assertEquals(main.getString(R.string.REDO), button.getText().toString());
		Host.click(main, R.id.redo_undo);
		assertEquals(can, Host.pixel(156, 300));
		assertEquals(main.getString(R.string.UNDO), button.getText().toString());
	}

	/**
	 * Encodes the menu icon, the brush panel and the can panel as three digits. For example, "101"
	 * means the icon and the can panel are showing. isShown also requires every ancestor to be
	 * visible.
	 */
	private String shown()
	{
		String result = "";
		for(int id : new int[] { R.id.menuIcon, R.id.brushMenu, R.id.canMenu })
			result += main.findViewById(id).isShown() ? "1" : "0";
		return result;
	}

	@Test
	public void panelButtonsAndKeysTogglePanels()
	{
		// On a fresh start the icon and the brush panel are up and the can panel is hidden.
		assertEquals("110", shown());
		// The can and brush buttons swap panels, and only the button of the open panel gets
		// gradientglow1. Clicking the open panel's button again closes it and leaves neither
		// glowing.
		Host.click(main, R.id.can);
		assertEquals("101", shown());
		assertEquals(asList(R.id.can), Host.glowing(main, R.drawable.gradientglow1, R.id.brush, R.id.can));
		Host.click(main, R.id.brush);
		assertEquals("110", shown());
		assertEquals(asList(R.id.brush), Host.glowing(main, R.drawable.gradientglow1, R.id.brush, R.id.can));
		Host.click(main, R.id.brush);
		assertEquals("100", shown());
		assertEquals(asList(), Host.glowing(main, R.drawable.gradientglow1, R.id.brush, R.id.can));
		// Back hides even the menu icon, Home brings back only the icon, and opening the options
		// menu hides everything again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("000", shown());
		main.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		assertEquals("100", shown());
		main.openOptionsMenu();
		assertEquals("000", shown());
	}

	@Test
	public void focusLossHidesPanelsAndGainRestoresThemButNotForMainMenu() throws Exception
	{
		Host.click(main, R.id.can);
		// A focus loss hides all three panels but records which were shown. A focus gain starts
		// WindowRestoreThread, whose posted task runs only when the looper is idled.
		main.onWindowFocusChanged(false);
		assertEquals("000", shown());
		main.onWindowFocusChanged(true);
		Host.idleUntil(() -> shown().equals("101"));
		assertEquals("101", shown());
		// With MainMenu started over the screen, a focus loss leaves the panels as they were.
		Host.click(main, R.id.menu);
		Host.next(main, MainMenu.class);
		main.onWindowFocusChanged(false);
		assertEquals("101", shown());
		// The Menu key opens MainMenu too, just like the menu button.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Host.next(main, MainMenu.class);
	}
}

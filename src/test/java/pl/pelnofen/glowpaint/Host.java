/*
 * The tests' @Config installs this as the SurfaceView shadow, so WallPaint's holder is a Frame
 * whose lockCanvas draws into a plain bitmap once showSurface sets one. The static helpers walk
 * the app's activity chain, send it clicks and touches, and read results back from WallPaint's
 * render, button images and the settings database. WallPaint's brush size and undo state are
 * reached through static calls, so startMain resets them on every start.
 */
package pl.pelnofen.glowpaint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test and start helper: plays Android's part. Its shadow gives a SurfaceView a holder whose
 * canvas draws into a bitmap, as a device's surface does; the rest builds each Activity that the
 * last one started and runs what the app posts to the UI thread.
 */
@Implements(SurfaceView.class)
public class Host extends ShadowSurfaceView
{
	/**
	 * One Frame per shadowed view, created with the shadow. getHolder therefore always returns the
	 * same holder, and showSurface reaches it through Shadow.extract.
	 */
	final Frame frame = new Frame();

	@Override
	@Implementation
	protected SurfaceHolder getHolder()
	{
		return frame;
	}

	/** The surface: null until it has a size, then a canvas over one bitmap. */
	public static class Frame extends FakeSurfaceHolder
	{
		/**
		 * Replaced, not cleared, by each showSurface call.
		 */
		Bitmap bitmap;

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			// Each lock wraps the current bitmap in a new Canvas, so drawing lands in frame.bitmap
			// at once.
			return bitmap == null ? null : new Canvas(bitmap);
		}
	}

	/** MediaStore's getBitmap as on a device: it decodes the picked file. */
	@Implements(MediaStore.Images.Media.class)
	public static class Photos
	{
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException
		{
			// Decodes whatever the resolver opens. A file URI handed back by the chooser therefore
			// yields the PNG written there, and a null from decodeStream passes straight to the
			// caller.
			return BitmapFactory.decodeStream(resolver.openInputStream(uri));
		}
	}

	/** Builds the Activity that `from` started last, which must be a `type`. */
	static <T extends Activity> T next(Activity from, Class<T> type)
	{
		// getNextStartedActivity takes the intent off the queue, so each start can be followed
		// only once. With none pending the intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the started intent keeps its data and extras for the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the UI thread's posted work until done holds, for five seconds at most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		// At most 500 rounds of a 10 ms sleep and an idle. The condition is checked before each
		// round, and running out simply returns, so callers assert on their own afterwards.
		for(int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** From the launcher to the drawing screen; a touch on the title skips its timer. */
	static MAIN startMain()
	{
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		TitleActivity title = next(lock, TitleActivity.class);
		// The title is passed a null event, so its onTouchEvent must not read it. Idling then runs
		// what it posted, which starts MAIN.
		title.onTouchEvent(null);
		shadowOf(Looper.getMainLooper()).idle();
		MAIN main = next(title, MAIN.class);
		// A sized bitmap is in place before any test draws or reads the surface.
		showSurface(main);
		// As in a fresh process: no eraser and an empty drawing.
		WallPaint.setBrushSize(-1);
		WallPaint.saveUndoState();
		return main;
	}

	/** Gives MAIN's WallPaint its surface at the view's size, as Android does once it is laid out. */
	static Frame showSurface(MAIN main)
	{
		WallPaint view = main.findViewById(R.id.surfaceView);
		Frame frame = ((Host)Shadow.extract(view)).frame;
		// Sized from the laid-out view. Before layout the width is 0, and createBitmap rejects a
		// zero size.
		frame.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Each call replaces the bitmap, so anything drawn to the previous one is lost. Callers
		// keep the returned Frame to read the new one.
		view.surfaceChanged(frame, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		return frame;
	}

	/** The ids among `ids` whose view has the background `glowing`, the chosen one. */
	static List<Integer> glowing(Activity activity, int glowing, int... ids)
	{
		// Only pixel (0, 0) of each background is compared with the glow drawable's, so
		// backgrounds must be BitmapDrawables whose corner colour tells glowing from plain.
		int glow = BitmapFactory.decodeResource(activity.getResources(), glowing).getPixel(0, 0);
		List<Integer> result = new ArrayList<>();
		for(int id : ids)
			if(imageOf(activity.findViewById(id).getBackground()).getPixel(0, 0) == glow)
				result.add(id);
		return result;
	}

	static Bitmap imageOf(Drawable drawable)
	{
		// Any drawable that is not a BitmapDrawable throws ClassCastException here.
		return ((BitmapDrawable)drawable).getBitmap();
	}

	/** The bitmap the ImageView `id` shows. */
	static Bitmap image(Activity activity, int id)
	{
		return imageOf(((ImageView)activity.findViewById(id)).getDrawable());
	}

	/** The colour a can button shows, the middle of its bottle. */
	static int canColour(Activity activity, int id)
	{
		// (30, 30) is taken as the bottle's middle, so can images must be at least 31 px in each
		// direction.
		return image(activity, id).getPixel(30, 30);
	}

	/** A pixel of the drawing as renderBitmap layers it, without watermark or photo. */
	static int pixel(int x, int y)
	{
		// renderBitmap builds a new bitmap on every call, so each read reflects the drawing at
		// that moment and a loop of reads renders each time.
		return WallPaint.renderBitmap(false, null).getPixel(x, y);
	}

	/** A column of the settings row, as the app stored it. */
	static String setting(Activity activity, int column)
	{
		// Opens its own readable handle, reads only the first row, and closes both the cursor and
		// the database before returning.
		GlowPaintDatabase database = new GlowPaintDatabase(activity).openReadable();
		Cursor row = database.getSettings();
		row.moveToFirst();
		// Columns come back as strings, which is why callers compare against "0", "2" and so on.
		String value = row.getString(column);
		row.close();
		database.close();
		return value;
	}

	static void click(Activity activity, int id)
	{
		// performClick runs the listener synchronously. Anything the listener posts to the UI
		// thread needs the looper idled.
		activity.findViewById(id).performClick();
	}

	/** A stroke from (x1, y1) to (x2, y2) in one fast move. */
	static void stroke(Activity activity, float x1, float y1, float x2, float y2)
	{
		SurfaceView view = activity.findViewById(R.id.surfaceView);
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		// A single MOVE jumps straight to the end, so the app must fill in the line between the
		// DOWN and MOVE points itself.
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	/** A touch action at (x, y) on the view. */
	static void touch(SurfaceView view, int action, float x, float y)
	{
		// Down time and event time are the same instant for every event, with meta state 0.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}

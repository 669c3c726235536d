/*
 * Walks the real activities in order, from the lock screen to the title to MAIN, by reading each
 * started intent and building the next activity from it. It then gives WallPaint a bitmap-backed
 * surface and waits while frames are drawn. Finally it draws the other views over a copy of the
 * frame and writes the result out as a PNG.
 */
package pl.pelnofen.glowpaint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: run by the README's start command. Robolectric plays Android from
 * the launcher's LockActivity to the drawing screen, whose window it writes to
 * target/glowpaint.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// setup runs create, start and resume, which is enough for LockActivity to start the
		// title.
		Activity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		System.out.println("started " + lock.getLocalClassName());
		TitleActivity title = Host.next(lock, TitleActivity.class);
		System.out.println("started " + title.getLocalClassName());
		// The title starts MAIN only after its timer, so the looper is idled until an intent is
		// pending, for up to five seconds.
		Host.idleUntil(() -> shadowOf(title).peekNextStartedActivity() != null);
		MAIN main = Host.next(title, MAIN.class);
		System.out.println("started " + main.getLocalClassName());
		WallPaint view = main.findViewById(R.id.surfaceView);
		// Starts the surface's life before it has a size: lockCanvas returns null until
		// showSurface sets a bitmap on the next line.
		view.surfaceCreated(view.getHolder());
		Host.Frame frame = Host.showSurface(main);
		// Gives the drawing side half a second to put frames into the bitmap.
		Thread.sleep(500);
		// The window: the surface, with the views over it drawn where they stand.
		Bitmap window;
		synchronized(frame)
		{
			// The copy must be mutable (true) so that the Canvas below can draw the views onto it.
			window = frame.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(window);
		// The views that sit over the surface are its siblings in the same parent.
		ViewGroup root = (ViewGroup)view.getParent();
		for(int i = 0; i < root.getChildCount(); i++)
		{
			View child = root.getChildAt(i);
			if(child == view)
				continue;
			// save, translate and restore place each child at its laid-out offset. Drawn without
			// the translate, every child would land at the origin.
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restore();
		}
		File png = new File("target/glowpaint.png");
		try(FileOutputStream out = new FileOutputStream(png))
		{
			// The PNG quality of 100 is ignored by lossless PNG; the file goes under target
			// relative to the working directory.
			window.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawing screen written to " + png.getAbsolutePath());
		// Pairs with surfaceCreated above and ends the surface's life before the run exits.
		view.surfaceDestroyed(frame);
	}
}

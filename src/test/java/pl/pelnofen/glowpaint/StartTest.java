/*
 * Drives the app from the launcher to the drawing screen under Robolectric with Host as a shadow:
 * the lock screen must finish during setup, the title screen must start the next screen and
 * finish, and the drawing screen must show the fresh-install settings.
 */
package pl.pelnofen.glowpaint;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void launcherReachesDrawingScreenShowingSettingsRow() throws Exception
	{
		Activity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		assertTrue(lock.isFinishing());
		TitleActivity title = Host.next(lock, TitleActivity.class);
		// The test polls until the title screen has queued its next start, and only then asserts
		// that it is finishing.
		Host.idleUntil(() -> shadowOf(title).peekNextStartedActivity() != null);
		assertTrue(title.isFinishing());
		MAIN main = Host.next(title, MAIN.class);
		// A fresh install's row: size 1, can 8, alpha 2, brush 0, pattern 2, colour 4, no template.
		assertEquals(asList(R.id.size2), Host.glowing(main, R.drawable.gradientglow, R.id.size1, R.id.size2, R.id.size3));
		assertEquals(asList(R.id.alpha3), Host.glowing(main, R.drawable.gradientglow, R.id.alpha1, R.id.alpha2, R.id.alpha3));
		assertEquals(asList(R.id.brush1), Host.glowing(main, R.drawable.gradientglow, R.id.brush1, R.id.brush2, R.id.brush3, R.id.brush4, R.id.brush5));
		assertEquals(asList(R.id.can9), Host.glowing(main, R.drawable.gradientglow, R.id.can1, R.id.can8, R.id.can9, R.id.can10));
		assertEquals(2, WallPaint.patternIndex);
		assertEquals(4, WallPaint.colorIndex);
		assertEquals(0, WallPaint.templateIndex);
	}
}

/*
 * A short-lived thread whose only job is to post one UI-thread task. That task reads MAIN's three
 * WasShown flags and sets each panel to visible or GONE.
 */
package pl.pelnofen.glowpaint;

import android.widget.LinearLayout;

/**
 * On focus gain, shows again on the UI thread the panels that were shown when focus was lost.
 */
final class WindowRestoreThread extends Thread
{
	private final MAIN main;
	
	WindowRestoreThread(MAIN main)
	{
		this.main = main;
	}
	
	@Override
	public void run()
	{
		main.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The flags are read when the posted task runs, not when the thread starts. GONE
				// rather than INVISIBLE means a hidden panel takes no layout space.
				main.menuLayout.setVisibility(main.menuWasShown ? LinearLayout.VISIBLE : LinearLayout.GONE);
				main.canMenuLayout.setVisibility(main.canMenuWasShown ? LinearLayout.VISIBLE : LinearLayout.GONE);
				main.brushMenuLayout.setVisibility(main.brushMenuWasShown ? LinearLayout.VISIBLE : LinearLayout.GONE);
			}
		});
	}
}

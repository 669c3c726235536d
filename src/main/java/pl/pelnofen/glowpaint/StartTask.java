/*
 * Starts MAIN from the title activity, then finishes the title so that back does not return to it.
 */
package pl.pelnofen.glowpaint;

import android.content.Intent;

/**
 * Runs on the UI thread: opens the drawing screen in place of the title.
 */
final class StartTask implements Runnable
{
	private final TitleActivity title;
	
	StartTask(TitleActivity title)
	{
		this.title = title;
	}
	
	@Override
	public void run()
	{
		title.startActivity(new Intent(title, MAIN.class));
		title.finish();
	}
}

/*
 * Finishes the given Activity on any click. Subclasses do their own work first and then call
 * super.onClick, so closing the screen always comes last.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.view.View;

/**
 * Closes its screen.
 */
class BackListener implements View.OnClickListener
{
	final Activity activity;
	
	BackListener(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}

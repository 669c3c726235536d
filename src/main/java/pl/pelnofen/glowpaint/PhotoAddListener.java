/*
 * Broadcasts the intent it was built with, then finishes NowePhoto through BackListener.
 */
package pl.pelnofen.glowpaint;

import android.content.Intent;
import android.view.View;

/**
 * NowePhoto's TAK: sends ADD_WALL_PHOTO, which puts the photo under the current drawing, and
 * closes.
 */
class PhotoAddListener extends BackListener
{
	private final Intent intent;
	
	PhotoAddListener(NowePhoto activity, Intent intent)
	{
		super(activity);
		this.intent = intent;
	}
	
	@Override
	public void onClick(View v)
	{
		// Delivery is asynchronous: the tests idle the main looper before the photo shows.
		activity.sendBroadcast(intent);
		super.onClick(v);
	}
}

/*
 * Ignores what the intent carries. On any delivery it reloads the photo through
 * MainMenu.loadScaledPhoto and passes it to the static WallPaint.setBackground.
 */
package pl.pelnofen.glowpaint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ADD_WALL_PHOTO and puts the picked photo, scaled to the screen, behind the drawing.
 */
final class WallPhotoReceiver extends BroadcastReceiver
{
	private final MAIN main;
	
	WallPhotoReceiver(MAIN main)
	{
		this.main = main;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		WallPaint.setBackground(MainMenu.loadScaledPhoto(main));
	}
}

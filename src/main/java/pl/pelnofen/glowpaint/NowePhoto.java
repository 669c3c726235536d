/*
 * A screen offering to put the current drawing onto a photo. It loads a scaled photo through
 * MainMenu, composes the drawing over it and shows the result. Add, replace and cancel buttons are
 * wired to listeners that all share one Intent whose action is ADD_WALL_PHOTO.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

public class NowePhoto extends Activity 
{
	private Bitmap bitmap, photoBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowephoto);
		this.photoBitmap = MainMenu.loadScaledPhoto(this);
		// With a non-null photo, renderBitmap centres the photo in place of the background color
		// or bitmap and skips the hole pattern.
		this.bitmap = WallPaint.renderBitmap(false, photoBitmap);
		if(bitmap != null)
			((ImageView)this.findViewById(R.id.Obrazek_do_zapisania)).setImageBitmap(bitmap);
		// This single Intent instance is passed to all three listeners.
		Intent i = new Intent();
		i.setAction("ADD_WALL_PHOTO");
		this.findViewById(R.id.NowaGrafika_TAK).setOnClickListener(new PhotoAddListener(this, i));
		this.findViewById(R.id.NowaGrafika_PODMIEN).setOnClickListener(new PhotoReplaceListener(this, i));
		this.findViewById(R.id.NowaGrafika_NIE).setOnClickListener(new PhotoCancelListener(this, i));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only the composed bitmap is recycled here.
		if(this.bitmap != null)
		{
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
}

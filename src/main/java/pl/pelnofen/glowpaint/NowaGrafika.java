/*
 * A confirmation screen for starting a new drawing. It shows the current picture composed without
 * a watermark, and the yes and no buttons are handled by separate listeners that receive this
 * activity.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

public class NowaGrafika extends Activity 
{
	private Bitmap bitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowagrafika);
		// renderBitmap returns null when no drawing layer exists yet. In that case the image view
		// keeps whatever its layout gives it.
		this.bitmap = WallPaint.renderBitmap(false, null);
		if(bitmap != null)
			((ImageView)this.findViewById(R.id.Obrazek_do_zapisania)).setImageBitmap(bitmap);
		this.findViewById(R.id.NowaGrafika_TAK).setOnClickListener(new ConfirmNewDrawingListener(this));
		this.findViewById(R.id.NowaGrafika_NIE).setOnClickListener(new CancelNewDrawingListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(this.bitmap != null)
		{
			// The preview bitmap belongs to this activity, so it is recycled once the activity is
			// destroyed.
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
}

/*
 * A screen for saving and sharing the drawing. It renders the drawing with a watermark, shows it,
 * and wires share, set-as-wallpaper, save and back buttons to listeners. saveImage writes any
 * bitmap into the external image store as a JPEG and returns the new entry's URI string, or null
 * if writing fails.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.widget.ImageView;

import java.io.OutputStream;
import java.util.Calendar;

public class Zapisz extends Activity
{
	Bitmap bitmap;
	
	final String saveImage(Bitmap image)
	{
		// The display name is built from the current local time in day, month, year, hour, minute
		// order. Each field below 10 gets a leading zero, so minute 5 becomes "05".
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// The capacity of 3 matches the three values put below.
		ContentValues values = new ContentValues(3);
		values.put(Media.DISPLAY_NAME, "SprayPainter_" + (day < 10 ? "0" : "") + day + "_" + (month < 10 ? "0" : "") + month + "_" + year + "_" + (hour < 10 ? "0" : "") + hour + "_" + (minute < 10 ? "0" : "") + minute);
		values.put(Media.DESCRIPTION, "SprayPainter by brushworks.example");
		values.put(Media.MIME_TYPE, "image/jpeg");
		// insert creates the media entry first, and the stream then fills it. If insert returns
		// null, opening the stream fails inside the try, and the catch has nothing to delete.
		Uri url = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
		OutputStream outStream = null;
		try 
		{
			outStream = getContentResolver().openOutputStream(url);
			// JPEG at quality 80 on a scale of 0 to 100. The stream is closed before the URI is
			// returned.
			image.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.close();
			return url.toString();
		} 
		catch (Exception e) 
		{
			Log.d("TEST", "saveImage " + e.toString());
			// Closes the stream and removes the empty entry that insert made.
			try { if(outStream != null) outStream.close(); } catch (Exception ignored) {}
			if(url != null)
				getContentResolver().delete(url, null, null);
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zapisz);
		// The saved and shared image carries the watermark, unlike the previews on the other
		// screens.
		this.bitmap = WallPaint.renderBitmap(true, null);
		if(bitmap != null)
			((ImageView)this.findViewById(R.id.Obrazek_do_zapisania)).setImageBitmap(bitmap);
		findViewById(R.id.PodzielSie).setOnClickListener(new ShareListener(this));
		findViewById(R.id.Ustaw_jako_tapeta).setOnClickListener(new SetWallpaperListener(this));
		findViewById(R.id.Zapisz_jako_obrazek).setOnClickListener(new SaveImageListener(this));
		findViewById(R.id.Zapisz_Wroc).setOnClickListener(new BackListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(this.bitmap != null)
		{
			// The rendered bitmap belongs to this activity and is released when the activity is
			// destroyed.
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
}

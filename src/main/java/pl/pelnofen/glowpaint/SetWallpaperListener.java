/*
 * Hands Zapisz's bitmap to the system WallpaperManager and shows a toast with the outcome.
 */
package pl.pelnofen.glowpaint;

import android.app.WallpaperManager;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Sets the drawing as the wallpaper and says whether that worked.
 */
final class SetWallpaperListener implements View.OnClickListener
{
	private final Zapisz zapisz;
	
	SetWallpaperListener(Zapisz zapisz)
	{
		this.zapisz = zapisz;
	}
	
	@Override
	public void onClick(View v)
	{
		// Starts as the success message and is switched only when setBitmap throws IOException.
		// Any other exception propagates and no toast is shown.
		int message = R.string.TapetaUstawiona;
		try
		{
			WallpaperManager.getInstance(zapisz).setBitmap(zapisz.bitmap);
		}
		catch(IOException e)
		{
			message = R.string.TapetaBlad;
		}
		Toast.makeText(zapisz, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Calls Zapisz.saveImage on the activity's bitmap and shows one of two toasts.
 */
package pl.pelnofen.glowpaint;

import android.view.View;
import android.widget.Toast;

/**
 * Saves the drawing into the shared image store and says whether that worked.
 */
final class SaveImageListener implements View.OnClickListener
{
	private final Zapisz zapisz;
	
	SaveImageListener(Zapisz zapisz)
	{
		this.zapisz = zapisz;
	}
	
	@Override
	public void onClick(View v)
	{
		// A null result picks ObrazekBlad. Any non-null value, whatever it holds, picks
		// ObrazekZapisany.
		Toast.makeText(zapisz, zapisz.saveImage(zapisz.bitmap) != null ? R.string.ObrazekZapisany : R.string.ObrazekBlad, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Saves the image first, then wraps an ACTION_SEND around the returned content URI and offers it
 * through a chooser.
 */
package pl.pelnofen.glowpaint;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Saves the drawing like SaveImageListener, then offers the saved image to other apps.
 */
final class ShareListener implements View.OnClickListener
{
	private final Zapisz zapisz;
	
	ShareListener(Zapisz zapisz)
	{
		this.zapisz = zapisz;
	}
	
	@Override
	public void onClick(View v)
	{
		// Each tap saves a new copy: after a save stored as media/1, sharing attaches media/2.
		String uri = zapisz.saveImage(zapisz.bitmap);
		// Without a saved URI there is nothing to attach, so the method shows the error toast and
		// starts no chooser.
		if(uri == null)
		{
			Toast.makeText(zapisz, R.string.ObrazekBlad, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		zapisz.startActivity(Intent.createChooser(send, zapisz.getString(R.string.PodzielSie)));
	}
}

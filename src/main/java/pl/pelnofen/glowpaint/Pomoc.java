/*
 * A help screen that shows the pomoc layout without a title bar.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Pomoc extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pomoc);
	}
}

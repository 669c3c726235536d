/*
 * Keeps a handle on a private preferences file between open and close, and storeActivation writes
 * a true flag into it. Calls must go open, then storeActivation, then close: before open or after
 * close the field is null.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records in the app's private storage that this copy is activated.
 */
final class ActivationChecker
{
	private final Context context;
	private SharedPreferences preferences;
	
	ActivationChecker(Context context, Activity activity)
	{
		this.context = context;
	}
	
	final void open()
	{
		preferences = context.getSharedPreferences("activation", Context.MODE_PRIVATE);
	}
	
	final void storeActivation()
	{
		preferences.edit().putBoolean("activated", true).commit();
	}
	
	final void close()
	{
		preferences = null;
	}
}

/*
 * A list screen for choosing the solid background color. Row names come from the colorsName
 * resource array. A tap stores that row's color in WallPaint, shows a toast and closes the screen.
 */
package pl.pelnofen.glowpaint;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

public class MenuGrafika extends ListActivity
{
	//Kolory
	public static final int[] colors = {Color.BLACK, Color.WHITE, 0xFF4D2205, 0xFF660000, 0xFF430077, 0xFF313131, 0xFF001550, 0xFFFF9900, 0xFF265900};
	String[] colorNames;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listszablony);
		colorNames = getResources().getStringArray(R.array.colorsName);
		setListAdapter(new ColorListAdapter(this, this));
	}
	
	@Override 
	public void onListItemClick(ListView parentList, View v, int position, long id) 
	{
		Toast.makeText(getBaseContext(), getString(R.string.KolorTlaZmieniony), Toast.LENGTH_SHORT).show();
		// setColor also records the index, clears any custom background bitmap and saves state
		// through MAIN.
		WallPaint.setColor(position);
		this.finish();
	}
}

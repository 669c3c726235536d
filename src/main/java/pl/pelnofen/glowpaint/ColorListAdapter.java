/*
 * Binds MenuGrafika's colour names to list rows and tints each row's image view with the colour at
 * the same index.
 */
package pl.pelnofen.glowpaint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * One row for each background colour: its name beside a swatch of the colour.
 */
final class ColorListAdapter extends ArrayAdapter<String>
{
	ColorListAdapter(Context context, MenuGrafika menu)
	{
		super(context, R.layout.list_item_w_image, R.id.text1, menu.colorNames);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		// One position indexes both colorNames and the static colors array, so the two must share
		// length and order.
		row.findViewById(R.id.img).setBackgroundColor(MenuGrafika.colors[position]);
		return row;
	}
}

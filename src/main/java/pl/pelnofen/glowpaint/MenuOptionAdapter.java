/*
 * Feeds MainMenu's menuOptions strings into the platform's one-line list layout, one row per
 * entry, with no extra binding.
 */
package pl.pelnofen.glowpaint;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row for each of the main menu's options, in their order.
 */
final class MenuOptionAdapter extends ArrayAdapter<String>
{
	MenuOptionAdapter(Context context, MainMenu menu)
	{
		super(context, android.R.layout.simple_list_item_1, menu.menuOptions);
	}
}

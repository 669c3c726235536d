/*
 * A list screen for choosing the template. Row 0 is a "none" entry with no picture, and every
 * later row shows its drawable, labelled with the Szablon string plus the row number. A tap stores
 * the position as the template index, opens the NowaGrafika preview and finishes this screen.
 */
package pl.pelnofen.glowpaint;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSzablon extends ListActivity
{
	/**
	 * Index 0 is a placeholder that is never decoded, because setTemplate skips decoding when the
	 * index is 0. Later entries run in reverse, so row i shows s(26 - i). For example, row 1 shows
	 * s25 and row 25 shows s1.
	 */
	public static int[] templateResIds = new int[]{-1, R.drawable.s25, R.drawable.s24, R.drawable.s23, R.drawable.s22, R.drawable.s21, R.drawable.s20, R.drawable.s19, R.drawable.s18, R.drawable.s17, R.drawable.s16, R.drawable.s15, R.drawable.s14, R.drawable.s13, R.drawable.s12, R.drawable.s11, R.drawable.s10, R.drawable.s9, R.drawable.s8, R.drawable.s7, R.drawable.s6, R.drawable.s5, R.drawable.s4, R.drawable.s3, R.drawable.s2, R.drawable.s1};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listszablony);
		List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
		for(int i = 0, n = templateResIds.length; i < n; i++)
		{
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("line", i == 0 ? getString(R.string.Brak) : (getString(R.string.Szablon) + i));
			// Row 0 gets no resource id, so the -1 placeholder is never handed to the adapter as
			// an image.
			m.put("img", i == 0 ? null : templateResIds[i]);
			listData.add(m);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.list_item_w_szablon, new String[] { "line", "img" }, new int[] { R.id.szablonName, R.id.szablonImage });
		setListAdapter(adapter);
	}
	
	@Override 
	public void onListItemClick(ListView parentList, View v, int position, long id) 
	{
		Toast.makeText(getBaseContext(), getString(R.string.SzablonZmieniony), Toast.LENGTH_SHORT).show();
		// setTemplate decodes the chosen drawable and saves state before the preview screen
		// renders with it.
		WallPaint.setTemplate(position);
		startActivity(new Intent(this, NowaGrafika.class));
		this.finish();
	}
}

/*
 * A list screen for choosing the hole pattern. Each row shows its pattern drawable, including row
 * 0, which is labelled as "none". A tap passes the position to WallPaint.setPattern and closes the
 * screen.
 */
package pl.pelnofen.glowpaint;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuTlo extends ListActivity
{
	/**
	 * Unlike the template array, index 0 here is a real drawable used as the row picture.
	 * setPattern treats index 0 as "no pattern" and leaves patternBitmap null.
	 */
	public static int[] patternResIds = new int[]{R.drawable.pattern0, R.drawable.pattern1, R.drawable.pattern2, R.drawable.pattern3, R.drawable.pattern4};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listszablony);
		List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
		for(int i = 0, length = patternResIds.length; i < length; i++)
		{
			Map<String, Object> m = new HashMap<String, Object>();
			// Row 0 reads Brak. Rows 1 to 4 read the Wzor string followed by their number, so row
			// 3 ends in 3.
			m.put("line", i == 0 ? getString(R.string.Brak) : (getString(R.string.Wzor) + i));
			m.put("img", patternResIds[i]);
			listData.add(m);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.list_item_w_image, new String[] { "line", "img" }, new int[] { R.id.text1, R.id.img });
		setListAdapter(adapter);
	}

	@Override 
	public void onListItemClick(ListView parentList, View view, int position, long id) 
	{
		Toast.makeText(getBaseContext(), getString(R.string.WzorZmieniony), Toast.LENGTH_SHORT).show();
		// Picking a pattern also drops any custom background bitmap, because a pattern is only
		// applied over the solid color.
		WallPaint.setPattern(position);
		this.finish();
	}
}

/*
 * Keeps the settings in a table of SQLite rows, one row in practice, behind a small
 * open/read/write API. The constructor only builds the helper. openWritable or openReadable must
 * run before updateSettings or getSettings, because those use db, which stays null until then.
 * Values go in as strings and come back out through a Cursor over the same seven columns.
 */
package pl.pelnofen.glowpaint;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class GlowPaintDatabase 
{
	private final Context context;
	private GlowPaintDatabaseHelper helper;
	private SQLiteDatabase db;
	
	public GlowPaintDatabase(Context c)
	{
		this.context = c;
		helper = new GlowPaintDatabaseHelper(this, c);
	}
	
	public final int updateSettings(String brushSize, String brushColor, String brushAlpha, String brushType, String pattern, String wallBackgroundColor, String template)
	{
		ContentValues args = new ContentValues();
		args.put("brush_size", brushSize);
		args.put("brush_color", brushColor);
		args.put("brush_alpha", brushAlpha);
		args.put("brush_type", brushType);
		args.put("pattern", pattern);
		args.put("wall_background_color", wallBackgroundColor);
		args.put("template", template);
		// A null where clause updates every row in the table, which is the one default row the
		// helper inserts. The result is the number of rows changed.
		return db.update("glowpainttable", args, null, null);
	}
	
	public final GlowPaintDatabase openWritable()
	{
		db = helper.getWritableDatabase();
	    return this;
	}
	
	public final GlowPaintDatabase openReadable()
	{
		db = helper.getReadableDatabase();
	    return this;
	}
	
	public final void close()
	{
		helper.close();
	}
	
	public final Cursor getSettings()
	{
		// The columns come back in the same order updateSettings writes them. The caller reads and
		// closes the returned cursor.
		return db.query("glowpainttable", new String[] {"brush_size", "brush_color", "brush_alpha", "brush_type", "pattern", "wall_background_color", "template"},
				null, null, null, null, null);
	}
}

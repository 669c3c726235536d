/*
 * Opens the settings database and manages its version. On first creation it builds glowpainttable
 * and seeds it with one row of default values. On any version change it drops the table and
 * rebuilds it with those same defaults, so all saved settings are lost.
 */
package pl.pelnofen.glowpaint;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class GlowPaintDatabaseHelper extends SQLiteOpenHelper
{
	final GlowPaintDatabase owner;
	
	GlowPaintDatabaseHelper(GlowPaintDatabase owner, Context context) 
	{
		// Version 1 with the default cursor factory. Raising this number makes onUpgrade run,
		// which wipes the table.
		super(context, "glowpaintdb", null, 1);
		this.owner = owner;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("create table glowpainttable (brush_size integer, brush_color integer, brush_alpha integer, brush_type integer, pattern integer, wall_background_color integer, template integer)");
		ContentValues initialValues = new ContentValues();
		// The defaults are given as strings, but the columns are declared integer, so SQLite's
		// type affinity stores them as integers.
		initialValues.put("brush_size", "1");
		initialValues.put("brush_color", "8");
		initialValues.put("brush_alpha", "2");
		initialValues.put("brush_type", "0");
		initialValues.put("pattern", "2");
		initialValues.put("wall_background_color", "4");
		initialValues.put("template", "0");
		// insert returns the new row id, or -1 on failure, and that value is only logged.
		long i = db.insert("glowpainttable", null, initialValues);
		Log.d("DBAdapter", "oncreate DB " + i);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
		Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS glowpainttable");
		onCreate(db);
	}
}

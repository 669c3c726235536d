/*
 * Static helpers that cut a sheet into equal tiles and repeat a pattern across a canvas.
 */
package pl.pelnofen.glowpaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Cuts tile sheets and repeats pattern tiles.
 */
final class BitmapSlicer
{
	/**
	 * Cuts the sheet into w x h tiles, row by row and left to right within a row. For example, a
	 * sheet of 3 columns gives the tile at row r and column c the index r * 3 + c.
	 */
	static Bitmap[] slice(Bitmap sheet, int w, int h)
	{
		// Integer division drops partial tiles: a 100 px wide sheet with w = 30 gives 3 columns
		// and leaves 10 px unused.
		int columns = sheet.getWidth() / w, rows = sheet.getHeight() / h;
		Bitmap[] tiles = new Bitmap[columns * rows];
		for(int r = 0; r < rows; r++)
			for(int c = 0; c < columns; c++)
				tiles[r * columns + c] = Bitmap.createBitmap(sheet, c * w, r * h, w, h);
		return tiles;
	}
	
	/**
	 * Repeats the pattern over the whole canvas from the top-left corner. A null pattern (index 0)
	 * draws nothing.
	 */
	static void applyPattern(Canvas c, Bitmap pattern)
	{
		if(pattern == null)
			return;
		// Steps by the pattern's own size, so tiles that run past the canvas edge are clipped.
		for(int y = 0; y < c.getHeight(); y += pattern.getHeight())
			for(int x = 0; x < c.getWidth(); x += pattern.getWidth())
				c.drawBitmap(pattern, x, y, null);
	}
}

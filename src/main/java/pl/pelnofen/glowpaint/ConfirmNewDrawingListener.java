/*
 * Extends BackListener's close with one static WallPaint call that runs first.
 */
package pl.pelnofen.glowpaint;

import android.view.View;

/**
 * NowaGrafika's TAK: starts an empty drawing, which undo can take back, and closes.
 */
final class ConfirmNewDrawingListener extends BackListener
{
	ConfirmNewDrawingListener(NowaGrafika activity)
	{
		super(activity);
	}
	
	@Override
	public void onClick(View v)
	{
		// Runs before finishing, while the old drawing is still the current one.
		WallPaint.saveUndoState();
		super.onClick(v);
	}
}

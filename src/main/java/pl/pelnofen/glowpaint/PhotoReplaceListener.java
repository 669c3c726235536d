/*
 * Adds one WallPaint call ahead of PhotoAddListener's broadcast-then-close.
 */
package pl.pelnofen.glowpaint;

import android.content.Intent;
import android.view.View;

/**
 * NowePhoto's PODMIEN: starts an empty drawing, which undo can take back, then puts the photo
 * under it like PhotoAddListener.
 */
final class PhotoReplaceListener extends PhotoAddListener
{
	PhotoReplaceListener(NowePhoto activity, Intent intent)
	{
		super(activity, intent);
	}
	
	@Override
	public void onClick(View v)
	{
		// Runs before the broadcast, so the photo goes under the emptied drawing: after PODMIEN
		// the point where the stroke was shows the photo.
		WallPaint.saveUndoState();
		super.onClick(v);
	}
}

/*
 * Inherits BackListener's click unchanged, so NIE only finishes NowePhoto.
 */
package pl.pelnofen.glowpaint;

import android.content.Intent;

/**
 * NowePhoto's NIE: sends nothing and closes.
 */
final class PhotoCancelListener extends BackListener
{
	PhotoCancelListener(NowePhoto activity, Intent intent)
	{
		super(activity);
	}
}

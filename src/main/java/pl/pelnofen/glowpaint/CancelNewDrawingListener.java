/*
 * Adds nothing to BackListener, so a click only finishes NowaGrafika.
 */
package pl.pelnofen.glowpaint;

/**
 * NowaGrafika's NIE: keeps the drawing and closes.
 */
final class CancelNewDrawingListener extends BackListener
{
	CancelNewDrawingListener(NowaGrafika activity)
	{
		super(activity);
	}
}

/*
 * Calls drawFrame in a loop on its own thread until requestStop.
 */
package pl.pelnofen.glowpaint;

/**
 * Draws frames of its WallPaint one after another, so a held touch keeps spraying, until
 * requestStop.
 */
final class DrawThread extends Thread
{
	private final WallPaint wallPaint;
	/**
	 * volatile, so a requestStop from another thread is seen; the loop stops only after the
	 * current frame.
	 */
	private volatile boolean running = true;
	
	DrawThread(WallPaint wallPaint)
	{
		this.wallPaint = wallPaint;
	}
	
	final void requestStop()
	{
		running = false;
	}
	
	@Override
	public void run()
	{
		while(running)
			wallPaint.drawFrame();
	}
}

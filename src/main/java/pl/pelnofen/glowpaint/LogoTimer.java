/*
 * Blocks its thread for two seconds, then calls startGame.
 */
package pl.pelnofen.glowpaint;

/**
 * Shows the title for a few seconds, then starts the game.
 */
final class LogoTimer implements Runnable
{
	private final TitleActivity title;
	
	LogoTimer(TitleActivity title)
	{
		this.title = title;
	}
	
	@Override
	public void run()
	{
		// An interrupt only cuts the wait short; startGame still runs.
		try
		{
			Thread.sleep(2000);
		}
		catch(InterruptedException e)
		{
		}
		title.startGame();
	}
}

/*
 * A splash screen that moves on once, either when a LogoTimer thread calls startGame or when the
 * user touches the screen. The Handler is created in onCreate on the UI thread, so the posted
 * StartTask runs there even when startGame is called from the timer thread.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

public class TitleActivity extends Activity 
{
	private Handler handler;
	private boolean started = false;
	
	final void startGame()
	{
		// The started flag turns every call after the first into a no-op, so the timer and
		// repeated touches cannot start the next screen twice.
		if(!started)
		{
			started = true;
			handler.post(new StartTask(this));
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);
        
        handler = new Handler();
        Thread logoTimer = new Thread(new LogoTimer(this));
        logoTimer.start();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent e) 
	{
		startGame();
		return true;
	}
}

/*
 * Shows a full-screen lamp layout and keeps the screen bright, taking a wake lock in onCreate and
 * onRestart and releasing it in onStop.
 */
package com.welviren.arjun.apps.android.crosslight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class LightActivity extends Activity{
	
	//Keep the screen on
	PowerManager pm;
	PowerManager.WakeLock wl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Keep the screen on
        this.pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wl = this.pm.newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CrossFlashLight");
        wl.acquire();
        
		// Must precede setContentView, since window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//No status bar
		
		// Also keeps the screen on through the window, apart from the wake lock.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lamp);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Balances the acquire in onCreate or onRestart.
		wl.release();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Needed because onStop released the lock and onCreate does not run again.
		wl.acquire();
	}

}

/*
 * Posts a delayed start of HomeActivity on the main thread and closes itself when it fires;
 * leaving the screen early cancels it.
 */
package com.drarero.mobile.siar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Launcher: shows the splash briefly, then opens HomeActivity.
 */
public class SplashScreen extends Activity {

	/**
	 * In milliseconds, so one and a half seconds.
	 */
	private static final long SPLASH_DELAY = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable goHome = new Runnable() {
		public void run() {
			startActivity(new Intent(SplashScreen.this, HomeActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(goHome, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Without this, backing out of the splash would still open HomeActivity after the delay.
		handler.removeCallbacks(goHome);
		super.onDestroy();
	}
}

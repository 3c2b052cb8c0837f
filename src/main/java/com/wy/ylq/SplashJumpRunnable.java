/*
 * Runnable that starts MainActivity, finishes the splash screen, and then sets the splash
 * transition animation.
 */
package com.wy.ylq;

import android.content.Intent;

class SplashJumpRunnable implements Runnable{
	final SplashAty activity;
	SplashJumpRunnable(SplashAty activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Intent i = new Intent(activity,MainActivity.class);
		activity.startActivity(i);
		activity.finish();
		activity.overridePendingTransition(R.anim.splash_start,2130968577);
	}
	
}

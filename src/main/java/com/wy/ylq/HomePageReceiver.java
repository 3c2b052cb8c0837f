/*
 * Receives the login-success broadcast and hands it to HomePageAty as an empty handler message, so
 * the handling runs on that handler's thread instead of inside onReceive.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps com.wy.ylq.loginsuccess to HomePageAty handler code 100 (refresh the care button).
 */
class HomePageReceiver extends BroadcastReceiver {

	final HomePageAty aty;

	HomePageReceiver(HomePageAty aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without an action is ignored, so equals below never sees null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.loginsuccess")) {
			aty.handler.sendEmptyMessage(100);
		}
	}

}

/*
 * Receives the user-info broadcast and hands it to InfoAty as an empty handler message, so the
 * reload runs on that handler's thread instead of inside onReceive.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps com.wy.ylq.rfuserinfo to InfoAty handler code 102 (reload the user info).
 */
class InfoAtyReceiver extends BroadcastReceiver {

	final InfoAty aty;

	InfoAtyReceiver(InfoAty aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without an action is ignored, so equals below never sees null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.rfuserinfo")) {
			aty.handler.sendEmptyMessage(102);
		}
	}

}

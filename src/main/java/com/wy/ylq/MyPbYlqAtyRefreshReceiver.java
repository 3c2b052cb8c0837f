/*
 * Receives the publish-success broadcast and hands it to MyPbYlqAty as an empty handler message,
 * so the reload runs on that handler's thread instead of inside onReceive.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps com.wy.ylq.pbylqatysuccess to MyPbYlqAty handler code 106 (reload the first page).
 */
class MyPbYlqAtyRefreshReceiver extends BroadcastReceiver {

	final MyPbYlqAty aty;

	MyPbYlqAtyRefreshReceiver(MyPbYlqAty aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without an action is ignored, so equals below never sees null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.pbylqatysuccess")) {
			aty.handler.sendEmptyMessage(106);
		}
	}

}

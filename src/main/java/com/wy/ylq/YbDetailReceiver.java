package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps broadcasts to YbDetailAty handler codes: a published comment (105) reloads the comments,
 * a login (106) refreshes the action bar.
 */
class YbDetailReceiver extends BroadcastReceiver {

	final YbDetailAty activity;

	YbDetailReceiver(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.pbcomments")) {
			activity.handler.sendEmptyMessage(105);
		} else if (intent.getAction().equals("com.wy.ylq.loginsuccess")) {
			activity.handler.sendEmptyMessage(106);
		}
	}
}

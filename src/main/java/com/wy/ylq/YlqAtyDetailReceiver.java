/*
 * Passes a join-success broadcast to the detail activity by posting an empty message to its
 * handler, so the refresh is handled there and not inside onReceive.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps com.wy.ylq.joinylqatyok to YlqAtyDetail handler code 106 (refresh the detail view).
 */
class YlqAtyDetailReceiver extends BroadcastReceiver {

	final YlqAtyDetail aty;

	YlqAtyDetailReceiver(YlqAtyDetail aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with no action are ignored here, because equals is called on the action below
		// and would otherwise throw.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.joinylqatyok")) {
			aty.handler.sendEmptyMessage(106);
		}
	}

}

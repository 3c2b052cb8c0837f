/*
 * Maps app broadcast actions to MineAty handler codes so that each refresh runs on the handler's
 * looper and not in onReceive. A registration success or user-info change refreshes user info
 * (100). A published post refreshes the blog (101), logout reloads (102) and login refreshes
 * everything (103). Follow changes refresh the care tab (104), and comment, praise or view changes
 * refresh the tabs (108).
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MineAtyReceiver extends BroadcastReceiver {

	final MineAty aty;

	MineAtyReceiver(MineAty aty) {
		this.aty = aty;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.wy.ylq.regsuccess")
				|| intent.getAction().equals("com.wy.ylq.rfuserinfo")) {
			aty.handler.sendEmptyMessage(100);
		} else if (intent.getAction().equals("com.wy.ylq.pbybsuccess")) {
			aty.handler.sendEmptyMessage(101);
		} else if (intent.getAction().equals("com.wy.ylq.logout")) {
			aty.handler.sendEmptyMessage(102);
		} else if (intent.getAction().equals("com.wy.ylq.loginsuccess")) {
			aty.handler.sendEmptyMessage(103);
		} else if (intent.getAction().equals("com.wy.ylq.careok")
				|| intent.getAction().equals("com.wy.ylq.uncareok")) {
			aty.handler.sendEmptyMessage(104);
		} else if (intent.getAction().equals("com.wy.ylq.rfcomment")) {
			aty.handler.sendEmptyMessage(108);
		} else if (intent.getAction().equals("com.wy.ylq.rfpraise")) {
			aty.handler.sendEmptyMessage(108);
		} else if (intent.getAction().equals("com.wy.ylq.rfview")) {
			aty.handler.sendEmptyMessage(108);
		}
	}

}

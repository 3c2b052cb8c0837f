/*
 * Handles InfoAty's result messages on the given looper. Code 100 carries a settings result:
 * progress is hidden, then a HasMoreState whose text is "200" reloads the user info, broadcasts a
 * refresh intent and shows a success toast, while other results show the server's text. Code 101
 * is a network failure and 102 only reloads.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class InfoAtyHandler extends Handler{
	
	final InfoAty activity;
	
	InfoAtyHandler(InfoAty activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.hideProgress();
			// Any obj that is not a HasMoreState is treated as a network error.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					activity.loadUserInfo();
					// Other screens listening for this action are told to reload the user's info.
					activity.sendBroadcast(new Intent("com.wy.ylq.rfuserinfo"));
					activity.showToast("设置成功");
				} else {
					// On failure, extra is shown only when it is a String; otherwise nothing is
					// shown.
					if (state.extra instanceof String) {
						activity.showToast((String) state.extra);
					}
				}
			} else {
				activity.showToast("网络错误");
			}
			break;
		case 101:
			activity.hideProgress();
			activity.showToast("网络错误");
			break;
		// Reloads without touching the progress indicator.
		case 102:
			activity.loadUserInfo();
			break;
		}
	}
	
}

/*
 * Handles registration results on the given looper, hiding progress first. Code 100 carries the
 * server reply and 101 a network failure.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class RegHandler extends Handler {
	final RegAty activity;
	RegHandler(RegAty activity,Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: 
			// 成功
			activity.hideProgress();
			// A reply object of any other type is handled like a network error.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState data = (HasMoreState) msg.obj;
				// Only a text of "200" counts as success: the screen then broadcasts
				// com.wy.ylq.regsuccess and closes itself. Other texts show extra as a toast when
				// it is a String.
				if(data.text.equals("200")){
					activity.showToast("注册成功");
					activity.sendBroadcast(new Intent("com.wy.ylq.regsuccess"));
					activity.finishWithAnim();
				}else if(data.extra instanceof String){
					activity.showToast((String) data.extra);
				}
			} else {
				activity.showToast("网络错误");
			}
			break;
		case 101: 
			// 失败
			activity.hideProgress();
			activity.showToast("网络错误");
			break;
		}
	}
}

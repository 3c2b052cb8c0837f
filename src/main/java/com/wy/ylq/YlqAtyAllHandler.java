/*
 * Handler bound to the given Looper for YlqAtyAll; its switch has no cases, so every message is
 * ignored.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class YlqAtyAllHandler extends Handler {
	
	final YlqAtyAll activity;
	
	YlqAtyAllHandler(YlqAtyAll activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		}
	}

}

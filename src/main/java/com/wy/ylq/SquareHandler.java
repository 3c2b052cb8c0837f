/*
 * Maps codes 100 through 105 onto scene calls of the square screen, running them on the given
 * looper. Any other code does nothing.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SquareHandler extends Handler{
	final SquareAty activity;
	SquareHandler(SquareAty activity,Looper looper){
		super(looper);
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.pauseCurrentScene();
			break;
		case 101:
			activity.resumeCurrentScene();
			break;
		case 102:
			activity.stopDyhdScene();
			break;
		case 103:
			activity.stopTcybScene();
			break;
		case 104:
			activity.startDyhdScene();
			break;
		case 105:
			activity.stopTcybSceneOnBack();
			break;
		}
	}
}

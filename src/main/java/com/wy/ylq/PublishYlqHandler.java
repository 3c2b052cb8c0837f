/*
 * Turns codes posted on the given looper into UI actions for the publish screen. Code 100 carries
 * a server reply, 101 a network failure, and 102 a finished picture upload whose URL is already in
 * data.picUrl.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;
import selmeren.util.SelmeRenUtil;

class PublishYlqHandler extends Handler {
	final PublishYlqAty activity;
	PublishYlqHandler(PublishYlqAty activity,Looper looper){
		super(looper);
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.hideProgress();
			// A reply object of any other type is handled like a network error.
			if(msg.obj instanceof HasMoreState){
				HasMoreState data = (HasMoreState) msg.obj;
				// Only a text of "200" counts as success, and then a broadcast tells receivers
				// such as SquareBroadcastReceiver, after which the form is cleared. Any other text
				// shows extra as a toast when it is a String, and otherwise nothing.
				if(data.text.equals("200")){
					activity.showToast("发送成功");
					activity.sendBroadcast(new Intent("com.wy.ylq.pbylqatysuccess"));
					activity.clearData();
				}else if(data.extra instanceof String){
					activity.showToast((String)data.extra);
				}
			}else{
				activity.showToast("网络错误");
			}
			break;
		case 101:
			activity.hideProgress();
			activity.showToast("网络错误");
			break;
		case 102:
			//显示图片
			SelmeRenUtil.loadImage(activity, activity.picView, SelmeRenUtil.getImageUrl(activity.data.picUrl), 2130837605);
			break;
		default:
			break;
		}
	}

}

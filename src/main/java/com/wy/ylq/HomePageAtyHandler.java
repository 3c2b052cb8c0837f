/*
 * Turns follow and unfollow results posted to this handler's looper into UI updates on
 * HomePageAty. A result arrives as a HasMoreState whose text "200" means success. On success the
 * care button and the fans tab refresh and a broadcast announces the change. Otherwise the
 * server's String extra is shown, or a network-error toast when no result object came back.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class HomePageAtyHandler extends Handler {

	final HomePageAty aty;

	HomePageAtyHandler(HomePageAty aty, Looper looper) {
		super(looper);
		this.aty = aty;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 100 only refreshes the care button and leaves the progress indicator as it is.
		switch (msg.what) {
		case 101:// 关注返回
			aty.hideProgress();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.showToast("关注成功");
					aty.updateCareButton();
					aty.fansTab.refreshFans();
					// MineAtyReceiver turns the "careok" and "uncareok" actions into its care-tab
					// refresh.
					aty.sendBroadcast(new Intent("com.wy.ylq.careok"));
				} else {
					if (more.extra instanceof String) {
						aty.showToast((String) more.extra);
					}
				}
			} else {
				aty.showToast("网络错误");
			}
			break;
		case 102:// 关注出错
			aty.hideProgress();
			aty.showToast("网络错误");
			break;
		case 103:// 取消关注返回
			aty.hideProgress();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.showToast("取消关注成功");
					aty.updateCareButton();
					aty.fansTab.refreshFans();
					aty.sendBroadcast(new Intent("com.wy.ylq.uncareok"));
				} else {
					if (more.extra instanceof String) {
						aty.showToast((String) more.extra);
					}
				}
			} else {
				aty.showToast("网络错误");
			}
			break;
		case 104:// 取消关注出错
			aty.hideProgress();
			aty.showToast("网络错误");
			break;
		case 100:
			aty.refreshCareButton();
			break;
		}
	}

}

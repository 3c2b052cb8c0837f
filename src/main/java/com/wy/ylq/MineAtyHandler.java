/*
 * Routes MineAty's message codes to its refresh methods on the handler's looper; MineAtyReceiver
 * posts most of these codes in response to broadcasts. Code 105 carries a follow result, where
 * HasMoreState text "200" means success.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class MineAtyHandler extends Handler {

	MineAtyHandler(MineAty aty, Looper looper) {
		super(looper);
		this.aty = aty;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			aty.refreshBlog();
			break;
		case 102:
			aty.reload();
			break;
		case 103:
			aty.refreshAll();
			break;
		case 108:
			aty.refreshTabs();
			break;
		case 100:
			aty.refreshUserInfo();
			break;
		case 104:// 刷新关注页
			aty.refreshCareTab();
			break;
		case 105:// 关注用户返回
			aty.hideProgress();
			// A missing result, or one that is not a HasMoreState, counts as a network error, the
			// same as code 106.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.showToast("关注成功");
					aty.refreshCareTab();
				} else {
					if (more.extra instanceof String) {
						aty.showToast((String) more.extra);
					}
				}
			} else {
				aty.showToast("网络错误");
			}
			break;
		case 106:// 关注用户失败
			aty.hideProgress();
			aty.showToast("网络错误");
			break;

		}

	}

	final MineAty aty;
}

/*
 * Applies network outcomes to a post-list tab on the main looper, where TcybTabBase posts them
 * from its request callbacks. Codes 101 and 102 carry a HasMoreState: text "200" counts as
 * success, and in paged mode a count of "1" turns the load-more footer on while any other count
 * turns it off. Each success rebuilds the tab's items through refreshList and broadcasts the
 * rfylqusers intent.
 */
package com.wy.ylq.tcybtab;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class TabMessageHandler extends Handler {
	final TcybTabBase tab;

	TabMessageHandler(TcybTabBase tab, Looper mainLooper) {
		super(mainLooper);
		this.tab = tab;
	}

	// 100: refresh failed, 101: refresh result, 102: load-more result,
	// 103: initial load, 104/105: network error
	@Override
	public void handleMessage(Message msg) {
		HasMoreState hms;
		switch (msg.what) {
		case 100:
			tab.listView.finishNetworkError();
			break;
		case 101:
			if (msg.obj instanceof HasMoreState) {
				hms = (HasMoreState) msg.obj;
				// A text other than "200", or an obj that is not a HasMoreState, ends the
				// pull-down refresh as a failure.
				if (hms.text.equals("200")) {
					tab.refreshList();
					tab.listView.finishRefreshSuccess();
					if (1 == tab.pagingMode) {
						if (hms.count.equals("1")) {
							tab.listView.setFooterEnabled(true);
						} else {
							tab.listView.setFooterEnabled(false);
						}
					}
					tab.aty.sendBroadcast(new Intent("com.wy.ylq.rfylqusers"));
				} else {
					tab.listView.finishRefreshFailure();
				}
			} else {
				tab.listView.finishRefreshFailure();
			}
			break;
		case 102:
			// The footer is removed before the result is checked, so it goes away whether the
			// load-more succeeded or not.
			tab.listView.removeFooter();
			if (msg.obj instanceof HasMoreState) {
				hms = (HasMoreState) msg.obj;
				if (hms.text.equals("200")) {
					tab.refreshList();
					if (1 == tab.pagingMode) {
						if (hms.count.equals("1")) {
							tab.listView.setFooterEnabled(true);
						} else {
							tab.listView.setFooterEnabled(false);
						}
					}
					tab.aty.sendBroadcast(new Intent("com.wy.ylq.rfylqusers"));
				}
			}
			break;
		case 103:
			tab.loadInitialData();
			break;
		case 104:
			tab.aty.showToast("网络错误");
			tab.listView.removeFooter();
			break;
		case 105:
			tab.aty.showToast("网络错误");
			break;
		}
	}
}

/*
 * Runs on the given looper and turns numbered messages from the fans tab into list updates:
 * refresh results, next-page results, a refresh trigger and network-error toasts.
 */
package com.wy.ylq.homepagetab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class FansTabHandler extends Handler {
	final HomePageFansTab tab;

	FansTabHandler(HomePageFansTab tab, Looper looper) {
		super(looper);
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			tab.refreshList.finishNetworkError();
			break;
		case 101:
			// A refresh succeeds only with a HasMoreState whose text is "200". A count of "1"
			// turns the load-more footer on, and any other count turns it off.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState stat = (HasMoreState) msg.obj;
				if (stat.text.equals("200")) {
					tab.loadFansFromDb();
					tab.refreshList.finishRefreshSuccess();
					if (stat.count.equals("1")) {
						this.tab.refreshList.setFooterEnabled(true);
					} else
						this.tab.refreshList.setFooterEnabled(false);
				} else {
					tab.refreshList.finishRefreshFailure();
				}
			} else {
				tab.refreshList.finishRefreshFailure();
			}
			break;
		case 102:
			// The footer is removed before the result is checked, so a page result that fails just
			// ends the load without a message.
			tab.refreshList.removeFooter();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState stat = (HasMoreState) msg.obj;
				if (stat.text.equals("200")) {
					tab.loadFansFromDb();
					if (stat.count.equals("1")) {
						this.tab.refreshList.setFooterEnabled(true);
					} else
						this.tab.refreshList.setFooterEnabled(false);
				}
			}
			break;

		case 103:
			tab.refreshFans();
			break;
		case 104:
			this.tab.aty.showToast("网络错误");
			tab.refreshList.removeFooter();
			break;
		case 105:
			this.tab.aty.showToast("网络错误");
			break;
		}
	}
}

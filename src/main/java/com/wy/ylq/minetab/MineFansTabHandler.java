/*
 * Applies fans-list network results on the looper passed in: 100 reports a refresh network error,
 * 101 ends a refresh, 102 ends a load-more, 103 requests the first page, and 104 and 105 show a
 * network error toast. Only a HasMoreState whose text is "200" counts as a success; it reloads the
 * tab from cache and sets hasMore from whether count equals "1".
 */
package com.wy.ylq.minetab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class MineFansTabHandler extends Handler {
	final MineFansTab tab;

	MineFansTabHandler(MineFansTab tab, Looper looper) {
		super(looper);
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean hasMore;
		switch (msg.what) {
		case 100:
			tab.refreshList.finishNetworkError();
			break;
		case 101:
			if (msg.obj instanceof HasMoreState) {
				HasMoreState st = (HasMoreState) msg.obj;
				if (st.text.equals("200")) {
					tab.reloadFromCache();
					tab.refreshList.onRefreshSuccess();
					hasMore = (st.count.equals("1"));
					if (hasMore) {
						tab.refreshList.setHasMore(true);
					} else {
						tab.refreshList.setHasMore(false);
					}
				} else {
					tab.refreshList.onRefreshFail();
				}
			} else {
				tab.refreshList.onRefreshFail();
			}
			break;
		case 102:
			// Loading ends before the result is checked, so a failed load-more still clears the
			// loading state.
			tab.refreshList.finishLoading();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState st = (HasMoreState) msg.obj;
				if (st.text.equals("200")) {
					tab.reloadFromCache();
					hasMore = (st.count.equals("1"));
					if (hasMore) {
						tab.refreshList.setHasMore(true);
					} else {
						tab.refreshList.setHasMore(false);
					}
				}
			}
			break;
		case 103:
			tab.requestFirstPage();
			break;
		case 104:
			tab.aty.showToast("网络错误");
			tab.refreshList.finishLoading();
			break;
		case 105:
			tab.aty.showToast("网络错误");
			break;
		}
	}
}

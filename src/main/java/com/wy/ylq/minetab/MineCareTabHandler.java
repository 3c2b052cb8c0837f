/*
 * Turns result messages from the care tab's network calls into updates on its refresh list, toasts
 * and progress dialog, all on the looper passed in. A result counts as a success only when msg.obj
 * is a HasMoreState whose text equals "200"; success then calls reloadFromCache, and a count of
 * "1" marks more pages as available.
 */
package com.wy.ylq.minetab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

/**
 * Applies network results to the care list on the given looper. msg.what selects the step: 100
 * is a refresh network error, 101 ends a refresh, 102 ends a load-more, 103 requests the first
 * page, 106 ends a cancel-care.
 */
class MineCareTabHandler extends Handler {
	final MineCareTab tab;

	MineCareTabHandler(MineCareTab tab, Looper looper) {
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
			// A missing or foreign payload is handled as a failed refresh, the same as a non-200
			// state.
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
			// Loading ends before the payload is checked, so the loading state clears even when
			// the load-more result is not a success.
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
		// 104 is a load-more network error: it shows the error toast and also ends loading, while
		// 105 only shows the toast.
		case 104:
			tab.aty.showToast("网络错误");
			tab.refreshList.finishLoading();
			break;
		case 105:
			tab.aty.showToast("网络错误");
			break;
		case 106:
			tab.aty.hideProgress();
			if(msg.obj instanceof HasMoreState){
				HasMoreState hst = (HasMoreState)msg.obj;
				if(hst.text.equals("200")){
					tab.aty.showToast("取消关注成功");
					tab.reloadFromCache();
				} else {
					// A failed cancel shows the server's message only when extra is a String;
					// otherwise no toast appears.
					if(hst.extra instanceof String){
						tab.aty.showToast((String)hst.extra);
					}
				}
			} else {
				tab.aty.showToast("网络错误");
			}
			break;
		// 107 is a cancel-care network error, so the progress dialog is hidden before the toast.
		case 107:
			tab.aty.hideProgress();
			tab.aty.showToast("网络错误");
			break;	
		}
	}
}

/*
 * Applies network results for MyPbYlqAty's paged list and its delete action on the handler's
 * looper. Refresh results (101) and load-more results (102) are HasMoreState objects: text "200"
 * reloads the list from local data, and count "1" means more pages remain. Codes 100, 104, 105 and
 * 107 report network failures, 103 and 106 start first-page loads, and 108 carries a delete
 * result.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class MyPbYlqAtyHandler extends Handler {

	final MyPbYlqAty aty;

	MyPbYlqAtyHandler(MyPbYlqAty aty, Looper looper) {
		super(looper);
		this.aty = aty;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			aty.loadFirstPage();
			break;
		case 100:
			aty.refreshList.finishNetworkError();
			break;
		case 101:
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.loadLocalData();
					aty.refreshList.onRefreshComplete();
					if (more.count.equals("1")) {
						aty.refreshList.setHasMore(true);
					} else {
						aty.refreshList.setHasMore(false);
					}
				} else {
					// A refresh whose result is missing or not "200" ends as failed. Load-more
					// (102) ends its spinner first in every case and leaves hasMore unchanged on
					// failure.
					aty.refreshList.onRefreshFailed();
				}
			} else {
				aty.refreshList.onRefreshFailed();
			}

			break;
		case 102:
			aty.refreshList.onLoadMoreComplete();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.loadLocalData();
					if (more.count.equals("1")) {
						aty.refreshList.setHasMore(true);
					} else {
						aty.refreshList.setHasMore(false);
					}
				}
			}

			break;
		case 104:
			aty.showToast("网络错误");
			aty.refreshList.onLoadMoreComplete();
			break;
		case 105:
			aty.showToast("网络错误");
			break;
		case 106:
			aty.reloadFirstPage();
			break;
		case 107:
			aty.hideProgress();
			aty.showToast("网络错误");
			break;
		case 108:
			aty.hideProgress();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.showToast("删除成功");
					aty.loadLocalData();
					aty.sendBroadcast(new Intent("com.wy.ylq.delylqaty"));
				} else {
					if (more.extra instanceof String) {
						aty.showToast((String) more.extra);
					}
				}
			} else {
				aty.showToast("网络错误");
			}
			break;
		}
	}

}

/*
 * Applies list-loading results to JoinPersionAty's refreshList on the given looper. Refresh and
 * load-more results arrive as HasMoreState, where text "200" means success and count "1" means
 * more pages exist. The activity owns the list and the items; this handler only reacts to message
 * codes.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

/**
 * Codes: 100 is a refresh network error, 101 is a refresh result, 102 a load-more result, 103 reloads, 104
 * is a load-more network error, 105 another network error.
 */
class JoinPersionHandler extends Handler{
	
	final JoinPersionAty activity;
	
	JoinPersionHandler(JoinPersionAty activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// Only the list's error state is shown, with no toast.
			activity.refreshList.finishNetworkError();
			break;
		case 101:
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					// Items are refreshed before refreshFinished so the list ends its refresh with
					// new data.
					activity.refreshItems();
					activity.refreshList.refreshFinished();
					// For example, count "1" keeps load-more enabled, and "0" or any other value
					// disables it.
					if (state.count.equals("1")) {
						activity.refreshList.setHasMore(true);
					} else {
						activity.refreshList.setHasMore(false);
					}
				} else {
					activity.refreshList.refreshFailed();
				}
			} else {
				activity.refreshList.refreshFailed();
			}
			break;
		case 102:
			// Called first so the loading footer stops whatever the outcome.
			activity.refreshList.loadMoreFinished();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				// A failed load-more leaves hasMore unchanged and shows nothing.
				if (state.text.equals("200")) {
					activity.refreshItems();
					if (state.count.equals("1")) {
						activity.refreshList.setHasMore(true);
					} else {
						activity.refreshList.setHasMore(false);
					}
				}
			}
			break;
		case 103:
			activity.refreshData();
			break;
		case 104:
			activity.showToast("网络错误");
			// Unlike 105, this also ends the pending load-more.
			activity.refreshList.loadMoreFinished();
			break;
		case 105:
			activity.showToast("网络错误");
			break;
		}
	}
}

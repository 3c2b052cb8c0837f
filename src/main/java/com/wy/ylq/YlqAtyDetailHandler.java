/*
 * Turns numbered messages into UI work on YlqAtyDetail, on the Looper passed in. Apart from the
 * join-list refresh codes, 102 asks for a reload when stale, 105 reloads the user row and state
 * views, 106 redraws the detail, and 103 shows a network-error toast.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wy.ylq.wysql.YlqUserDataSqlD;

import selmeren.net.HasMoreState;

/**
 * 消息处理器<br>
 */
class YlqAtyDetailHandler extends Handler {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailHandler(YlqAtyDetail activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 100 shows the spinner and 107 (detail request cancelled) ends it as a network error;
		// 101/108 on a "200" HasMoreState reload the join list and end the refresh.
		switch (msg.what) {
		
		case 100:
			activity.refreshList.showRefreshing();
			break;
			
		case 101:
			// A missing or non-HasMoreState obj, such as null, is treated as a failed refresh.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					// The join list is refreshed before refreshSucceeded, so the list already
					// holds the new data when the spinner stops.
					activity.refreshJoinList();
					activity.refreshList.refreshSucceeded();
				} else {
					activity.refreshList.refreshFailed();
				}
			} else {
				activity.refreshList.refreshFailed();
			}
			break;
			
		// 刷新
		case 102:
			activity.reloadIfStale();
			break;
			
		// 网络错误
		case 103:
			activity.showToast("网络错误");
			break;
			
		// 刷新状态按钮
		case 105:
			// The user row for activityData.userId is loaded before updateStateViews, so those
			// views read the fresh record.
			activity.userData = YlqUserDataSqlD.getInstance2().load(activity.activityData.userId);
			activity.updateStateViews();
			break;
			
		case 106:
			// 刷新信息
			activity.refreshDetailView();
			break;
			
		case 107:
			activity.refreshList.finishNetworkError();
			break;
		case 108:
			// Same handling as 101, for a second kind of list reply.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					activity.refreshJoinList();
					activity.refreshList.refreshSucceeded();
				} else {
					activity.refreshList.refreshFailed();
				}
			} else {
				activity.refreshList.refreshFailed();
			}
			break;
		default:
			break;
		}
	}

}

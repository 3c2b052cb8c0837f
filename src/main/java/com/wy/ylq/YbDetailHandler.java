/*
 * Runs on the Looper it is given and turns numbered messages into updates on the post detail
 * screen. Codes 100 to 104 drive the comment list and 109 to 112 drive the praise list. Codes 107
 * and 108 end an operation shown with a progress indicator, and 105, 106 and 113 ask the activity
 * to refresh. A result arrives as a HasMoreState: text "200" means success, and count "1" means
 * more pages exist. On success the list is read again from the local SQL store, not taken from the
 * message; then the adapter is notified and a broadcast is sent.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wy.ylq.wysql.CommentDataSqlD;
import com.wy.ylq.wysql.PraiseDataSqlD;

import selmeren.net.HasMoreState;
import selmeren.util.SelmeRenUtil;

class YbDetailHandler extends Handler {
	
	final YbDetailAty activity;
	
	YbDetailHandler(YbDetailAty activity, Looper lo) {
		super(lo);
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 100:
			activity.commentListView.showRefreshing();
			break;
		case 101:
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					// The list object is replaced, and the adapter picks it up because it reads
					// the field on every call.
					activity.commentList = CommentDataSqlD.getInstance().listByTargetId(activity.ybData.ybId);
					activity.commentAdapter.notifyDataSetChanged();
					activity.commentListView.refreshSucceeded();
					// For example, count "1" enables load-more and "0" or any other value disables
					// it.
					if (state.count.equals("1")) {
						// 还有
						activity.commentListView.setHasMore(true);
					} else {
						// 没有
						activity.commentListView.setHasMore(false);
					}
					// Post data is refreshed, then the rfcomment broadcast is sent.
					activity.refreshData();
					activity.sendBroadcast(new Intent("com.wy.ylq.rfcomment"));
				} else {
					// A non-200 reply and a non-HasMoreState obj, including null, both end the
					// pull-refresh as failed.
					activity.commentListView.refreshFailed();
				}
			} else {
				activity.commentListView.refreshFailed();
			}
			break;
			
		case 102:
			// Load-more is finished before the result is checked, so the footer stops even on a
			// failed or malformed reply; failure shows nothing further.
			activity.commentListView.loadMoreFinished();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					activity.commentList = CommentDataSqlD.getInstance().listByTargetId(activity.ybData.ybId);
					activity.commentAdapter.notifyDataSetChanged();
					if (state.count.equals("1")) {
						// 还有
						activity.commentListView.setHasMore(true);
					} else {
						// 没有
						activity.commentListView.setHasMore(false);
					}
					// Load-more sends rfylqusers, whereas a full refresh sends rfcomment.
					activity.sendBroadcast(new Intent("com.wy.ylq.rfylqusers"));
				}
			}
			break;
		case 103:
			activity.showToast("网络错误");
			activity.commentListView.loadMoreFinished();
			break;
			
		case 104:
			activity.showToast("网络错误");
			break;
			
		case 105: {
			// Starts a new comment refresh through the activity.
			activity.refreshComments();
		}
			break;
		case 106:
			activity.updateOwnerBar();
			break;
		case 107:
			activity.hideProgress();
			// Progress is hidden first, whatever the outcome.
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					activity.showToast("赞成功");
					activity.refreshData();
					activity.updateFavState();
					// On success the post data and the favourite state are refreshed, then a push
					// is sent with a code built from this post's ybId.
					activity.sendYLQPush(SelmeRenUtil.buildCode(515L, activity.ybData.ybId, 0L));
				} else {
					// On failure, state.extra is shown only if it is a String; otherwise no
					// message appears.
					if (state.extra instanceof String) {
						activity.showToast((String) state.extra);
					}
				}
			} else {
				// An obj that is not a HasMoreState is reported as a network error.
				activity.showToast("网络错误");
			}
			break;
		case 108:
			activity.hideProgress();
			activity.showToast("网络错误");
			break;
			
		case 109:
			activity.praiseListView.showRefreshing();
			break;
		case 110:
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					// The praise list is re-read from PraiseDataSqlD by the post's ybId.
					activity.praiseList = PraiseDataSqlD.getInstance().listByYbId(activity.ybData.ybId);
					activity.praiseAdapter.notifyDataSetChanged();
					activity.praiseListView.refreshSucceeded();
					if (state.count.equals("1")) {
						// 还有
						activity.praiseListView.setHasMore(true);
					} else {
						// 没有
						activity.praiseListView.setHasMore(false);
					}
					activity.refreshData();
					// Praise refresh sends the rfpraise broadcast.
					activity.sendBroadcast(new Intent("com.wy.ylq.rfpraise"));
				} else {
					activity.praiseListView.refreshFailed();
				}
			} else {
				activity.praiseListView.refreshFailed();
			}
			break;
			
		case 111:
			// As with comments, the load-more footer stops before the reply is inspected.
			activity.praiseListView.loadMoreFinished();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState state = (HasMoreState) msg.obj;
				if (state.text.equals("200")) {
					activity.praiseList = PraiseDataSqlD.getInstance().listByYbId(activity.ybData.ybId);
					activity.praiseAdapter.notifyDataSetChanged();
					if (state.count.equals("1")) {
						// 还有
						activity.praiseListView.setHasMore(true);
					} else {
						// 没有
						activity.praiseListView.setHasMore(false);
					}
					activity.sendBroadcast(new Intent("com.wy.ylq.rfylqusers"));
				}
			}
			break;
			
		case 112:
			activity.showToast("网络错误");
			activity.praiseListView.loadMoreFinished();
			break;
			
		case 113:
			// Refreshes post data and sends the rfview broadcast.
			activity.refreshData();
			activity.sendBroadcast(new Intent("com.wy.ylq.rfview"));
			break;
			
		// Unknown codes are ignored.
		default:
			break;
		}
	}

}

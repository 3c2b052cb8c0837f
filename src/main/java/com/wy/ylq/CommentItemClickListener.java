/*
 * Handles taps on a comment row. On the viewer's own post, a comment that has no reply yet is
 * stored with the post in YlqDataManager before the login check for replying. On anyone else's
 * post, the commenter's home page opens instead.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	
	final YbDetailAty activity;
	
	CommentItemClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Rows whose item is not a CommentDataShow, including the null getItem gives for a bad
		// position, are ignored.
		if (obj instanceof CommentDataShow) {
			CommentDataShow data = (CommentDataShow) obj;
			if (YLQUtil.isCurrentUser(activity.ybData.userId, activity.settings)) {
				// 我的心跳
				if (!data.hasReply()) {
					// Both comment and post are stored before checkLoginForComment is called, so
					// they are already in the shared manager when that call runs.
					YlqDataManager.getInstance().setCommentData(data);
					YlqDataManager.getInstance().setYbData(activity.ybData);
					YLQUtil.checkLoginForComment(activity, activity.settings);
				}
			} else {
				// 非我的心跳
				YLQUtil.openHomePage(activity, data.userId);
			}
		}
	}

}

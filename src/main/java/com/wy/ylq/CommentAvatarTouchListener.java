/*
 * Gives the comment avatar press feedback through SelmeRenUtil.touchFeedback. Returning false
 * leaves the event unconsumed, so the click set by bindHomeClick still fires.
 */
package com.wy.ylq;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class CommentAvatarTouchListener implements View.OnTouchListener {
	
	final YbDetailAty activity;
	
	final CommentItemView itemView;
	
	CommentAvatarTouchListener(CommentItemView itemView, YbDetailAty activity) {
		this.itemView = itemView;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		SelmeRenUtil.touchFeedback(view, event);
		return false;
	}

}

/*
 * Gives the praise avatar press feedback; returning false lets the click bound by bindHomeClick
 * still fire.
 */
package com.wy.ylq;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class PraiseAvatarTouchListener implements View.OnTouchListener {
	
	final YbDetailAty activity;
	
	final PraiseItemView itemView;
	
	PraiseAvatarTouchListener(PraiseItemView itemView, YbDetailAty activity) {
		this.itemView = itemView;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		SelmeRenUtil.touchFeedback(view, event);
		return false;
	}

}

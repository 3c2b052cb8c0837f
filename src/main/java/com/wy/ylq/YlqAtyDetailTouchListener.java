/*
 * Passes each touch event on the view to SelmeRenUtil.touchFeedback without consuming it.
 */
package com.wy.ylq;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class YlqAtyDetailTouchListener implements View.OnTouchListener {
	
	final YlqAtyDetail activity;
	final YlqAtyDetail$MItemView itemView;
	
	YlqAtyDetailTouchListener(YlqAtyDetail$MItemView itemView, YlqAtyDetail activity) {
		this.itemView = itemView;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.touchFeedback(v, event);
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// receives it.
		return false;
	}

}

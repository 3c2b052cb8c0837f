/*
 * Hands every touch on a blog item view to SelmeRenUtil.handleBlogItemTouch without consuming it.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemTouchListener1 implements View.OnTouchListener {
	final MineBlogTab$MItemView itemView;
	final MineBlogTab tab;

	MineBlogItemTouchListener1(MineBlogTab$MItemView mView, MineBlogTab tab) {
		this.itemView = mView;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.handleBlogItemTouch(v, event);
		// Returning false leaves the event unconsumed, so the view's own click and long-press
		// handling still runs.
		return false;
	}
}

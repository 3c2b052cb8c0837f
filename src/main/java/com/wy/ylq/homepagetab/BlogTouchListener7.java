/*
 * Passes every touch on a view to SelmeRenUtil.handleTouchFeedback without consuming it.
 */
package com.wy.ylq.homepagetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class BlogTouchListener7 implements View.OnTouchListener {
	final HomePageBlogTab$MItemView view;
	final HomePageBlogTab tab;

	BlogTouchListener7(HomePageBlogTab$MItemView view, HomePageBlogTab tab) {
		this.view = view;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.handleTouchFeedback(v, event);
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}

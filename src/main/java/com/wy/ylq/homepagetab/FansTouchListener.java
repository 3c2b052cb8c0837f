/*
 * Passes every touch on a fans list item to SelmeRenUtil.handleItemTouch and returns false, so the
 * event stays unconsumed and click handling still runs.
 */
package com.wy.ylq.homepagetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class FansTouchListener implements View.OnTouchListener {
	final HomePageFansTab$MItemView view;
	final HomePageFansTab tab;

	FansTouchListener(HomePageFansTab$MItemView view, HomePageFansTab tab) {
		this.view = view;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.handleItemTouch(v, event);
		return false;
	}
}

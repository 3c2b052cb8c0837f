/*
 * Hands every touch on a fans row to SelmeRenUtil.handleItemTouch and returns false, so the row's
 * own click handling still receives the event.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineFansTabItemTouchListener implements View.OnTouchListener {
	final MineFansTab$MItemView itemView;
	final MineFansTab tab;

	MineFansTabItemTouchListener(MineFansTab$MItemView mView, MineFansTab tab) {
		this.itemView = mView;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.handleItemTouch(v, event);
		return false;
	}
}

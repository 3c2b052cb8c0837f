/*
 * Hands every touch on a care row to SelmeRenUtil.handleItemTouch and returns false, leaving the
 * event for the row's own click handling.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineCareTabItemTouchListener implements View.OnTouchListener {
	final MineCareTab$MItemView itemView;
	final MineCareTab tab;

	MineCareTabItemTouchListener(MineCareTab$MItemView mView, MineCareTab tab) {
		this.itemView = mView;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.handleItemTouch(v, event);
		return false;
	}
}

/*
 * Touch listener for a list item's first picture. It applies the shared image touch effect and
 * returns false, so the event is not consumed and click handling still runs.
 */
package com.wy.ylq.tcybtab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class FirstPicTouchListener implements View.OnTouchListener {
	final TcybTabBase$MItemView itemView;
	final TcybTabBase tab;

	FirstPicTouchListener(TcybTabBase$MItemView itemview, TcybTabBase tab) {
		itemView = itemview;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.applyImageTouchEffect(v, event);
		return false;
	}
}

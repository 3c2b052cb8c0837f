/*
 * Touch listener for a list item's avatar. It applies the shared touch effect and returns false,
 * so the event is not consumed and the view's own click handling still runs.
 */
package com.wy.ylq.tcybtab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class AvatarTouchListener implements View.OnTouchListener {
	final TcybTabBase$MItemView itemView;
	final TcybTabBase tab;

	AvatarTouchListener(TcybTabBase$MItemView itemview, TcybTabBase tab) {
		itemView = itemview;
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SelmeRenUtil.applyTouchEffect(v, event);
		return false;
	}
}

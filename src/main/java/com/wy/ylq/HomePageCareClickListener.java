/*
 * Forwards every click to HomePageAty.onCareClick, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class HomePageCareClickListener implements View.OnClickListener {
	
	final HomePageAty activity;
	
	HomePageCareClickListener(HomePageAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onCareClick();
	}

}

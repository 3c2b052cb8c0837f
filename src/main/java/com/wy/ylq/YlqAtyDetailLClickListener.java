/*
 * Forwards every click to YlqAtyDetail.openJoinPersionList, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class YlqAtyDetailLClickListener implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailLClickListener(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openJoinPersionList();
	}
	
}

/*
 * On click, calls praiseClick on the post detail activity.
 */
package com.wy.ylq;

import android.view.View;

class YbDetailPraiseButtonListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailPraiseButtonListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.praiseClick();
	}

}

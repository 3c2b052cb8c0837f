/*
 * On click, calls showComments on the post detail activity.
 */
package com.wy.ylq;

import android.view.View;

class YbDetailCommentsClickListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailCommentsClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showComments();
	}

}

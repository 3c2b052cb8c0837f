package com.wy.ylq;

import android.view.View;

/**
 * Comment button on the detail screen. It delegates to commentClick.
 */
class YbDetailCommentClickListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailCommentClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.commentClick();
	}

}

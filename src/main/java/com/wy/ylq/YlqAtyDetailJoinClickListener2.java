package com.wy.ylq;

import android.view.View;

/**
 * Second join control. It behaves the same as YlqAtyDetailJoinClickListener.
 */
class YlqAtyDetailJoinClickListener2 implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailJoinClickListener2(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.joinActivity();
	}

}

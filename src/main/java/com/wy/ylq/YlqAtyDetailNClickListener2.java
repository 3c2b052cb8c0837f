package com.wy.ylq;

import android.view.View;

/**
 * Second join control. It behaves the same as YlqAtyDetailNClickListener.
 */
class YlqAtyDetailNClickListener2 implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailNClickListener2(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.joinActivity();
	}

}

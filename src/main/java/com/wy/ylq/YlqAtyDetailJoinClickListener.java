package com.wy.ylq;

import android.view.View;

/**
 * Join button. Both this listener and YlqAtyDetailJoinClickListener2 call joinActivity.
 */
class YlqAtyDetailJoinClickListener implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailJoinClickListener(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.joinActivity();
	}

}

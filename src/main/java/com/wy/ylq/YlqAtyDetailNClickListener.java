package com.wy.ylq;

import android.view.View;

/**
 * Join button. Both this listener and YlqAtyDetailNClickListener2 call joinActivity.
 */
class YlqAtyDetailNClickListener implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailNClickListener(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.joinActivity();
	}

}

/*
 * On click, closes YlqAtyJoin through its animated finish.
 */
package com.wy.ylq;

import android.view.View;

class YlqAtyJoinClickListener implements View.OnClickListener {
	
	final YlqAtyJoin activity;
	
	YlqAtyJoinClickListener(YlqAtyJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}

}

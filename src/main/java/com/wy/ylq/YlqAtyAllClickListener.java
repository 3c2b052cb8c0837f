/*
 * On click, closes YlqAtyAll through its animated finish.
 */
package com.wy.ylq;

import android.view.View;

class YlqAtyAllClickListener implements View.OnClickListener {
	
	final YlqAtyAll activity;
	
	YlqAtyAllClickListener(YlqAtyAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}

}

/*
 * On click, closes YlqAtyDetail through its animated finish.
 */
package com.wy.ylq;

import android.view.View;

class YlqAtyDetailActionListener implements View.OnClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailActionListener(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}

}

/*
 * On click, closes the post detail screen through its animated finish.
 */
package com.wy.ylq;

import android.view.View;

class YbDetailActionListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailActionListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}

}

/*
 * On click, calls shareYb on the post detail activity.
 */
package com.wy.ylq;

import android.view.View;

class YbDetailShareClickListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailShareClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareYb();
	}

}

/*
 * On click, calls showPraises on the post detail activity.
 */
package com.wy.ylq;

import android.view.View;

class YbDetailPraisesClickListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	
	YbDetailPraisesClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPraises();
	}

}

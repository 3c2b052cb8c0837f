/*
 * Click listener that only switches the shop screen to its local tab.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class ShopSecondClickListener implements OnClickListener {
	final ShopAty activity;
	ShopSecondClickListener(ShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showLocalTab();
	}

}

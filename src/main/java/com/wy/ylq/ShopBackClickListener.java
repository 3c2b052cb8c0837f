/*
 * Click listener that only switches the shop screen to its city tab.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class ShopBackClickListener implements OnClickListener {
	final ShopAty activity;
	ShopBackClickListener(ShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showCityTab();
	}

}

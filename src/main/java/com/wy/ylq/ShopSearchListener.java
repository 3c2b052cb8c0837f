/*
 * Opens SearchShopAty from the shop screen, using the custom enter animation and a fixed exit
 * animation resource.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ShopSearchListener implements OnClickListener {
	final ShopAty activity;
	ShopSearchListener(ShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent search = new Intent(activity,SearchShopAty.class);
		activity.startActivity(search);
		activity.overridePendingTransition(R.anim.enter_start, 2130968577);
	}

}

/*
 * Forwards a click on whichever view it is attached to into the home page's selectFansTab.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class HomePageSecondClickListener implements OnClickListener {
	final HomePageAty activity;
	HomePageSecondClickListener(HomePageAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.selectFansTab();
	}

}

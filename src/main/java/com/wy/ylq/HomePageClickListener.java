/*
 * Forwards a click on whichever view it is attached to into the home page's selectBlogTab.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class HomePageClickListener implements OnClickListener {
	final HomePageAty activity;
	HomePageClickListener(HomePageAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.selectBlogTab();
	}

}

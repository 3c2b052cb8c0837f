/*
 * On click, opens the home page of the user HomePageAty is showing, reading activity.user at click
 * time.
 */
package com.wy.ylq;

import android.view.View;

import com.wy.ylq.util.YLQUtil;

class HomePageShareClickListener implements View.OnClickListener {
	
	final HomePageAty activity;
	
	HomePageShareClickListener(HomePageAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		YLQUtil.openHomePage(activity, activity.user.userId);
	}

}

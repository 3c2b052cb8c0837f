/*
 * Opens FeedbackAty from the selmeren library on a click in the settings screen, using the custom
 * enter animation and a fixed exit animation resource.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import selmeren.aty.FeedbackAty;

class SettingFeedbackListener implements OnClickListener {
	final SettingAty activity;
	SettingFeedbackListener(SettingAty activity){
		this.activity = activity;
	} 
	@Override
	public void onClick(View v) {
		Intent about = new Intent(activity,FeedbackAty.class);
		activity.startActivity(about);
		activity.overridePendingTransition(R.anim.enter_start, 2130968577);
	}

}

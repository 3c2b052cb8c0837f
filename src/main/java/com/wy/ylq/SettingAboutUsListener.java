/*
 * Opens AboutUsAty from the settings screen, using the custom enter animation and a fixed exit
 * animation resource for the transition.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SettingAboutUsListener implements OnClickListener {
	final SettingAty activity;
	SettingAboutUsListener(SettingAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent about = new Intent(activity,AboutUsAty.class);
		activity.startActivity(about);
		activity.overridePendingTransition(R.anim.enter_start, 2130968577);
	}

}

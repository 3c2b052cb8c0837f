/*
 * Opens YlqAtyAll from the settings screen, using the custom enter animation and a fixed exit
 * animation resource for the transition.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SettingOpenAllListener implements OnClickListener {
	final SettingAty activity;
	SettingOpenAllListener(SettingAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent all = new Intent(activity,YlqAtyAll.class);
		activity.startActivity(all);
		activity.overridePendingTransition(R.anim.enter_start, 2130968577);
	}

}

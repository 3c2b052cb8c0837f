/*
 * Opens YlqAtyJoin from the settings screen, using the custom enter animation and a fixed exit
 * animation resource for the transition.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SettingOpenJoinListener implements OnClickListener {
	final SettingAty activity;
	SettingOpenJoinListener(SettingAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent join = new Intent(activity,YlqAtyJoin.class);
		activity.startActivity(join);
		activity.overridePendingTransition(R.anim.enter_start, 2130968577);
	}

}

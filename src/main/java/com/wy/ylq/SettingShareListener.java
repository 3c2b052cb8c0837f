/*
 * On any click, passes the settings screen and its settings object to YLQUtil.checkVipForMyPbYlq.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

import com.wy.ylq.util.YLQUtil;

class SettingShareListener implements OnClickListener {
	final SettingAty activity;
	SettingShareListener(SettingAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		YLQUtil.checkVipForMyPbYlq(activity, activity.settings);
	}

}

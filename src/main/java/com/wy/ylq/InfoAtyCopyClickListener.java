/*
 * Any click passes the current user's avatarUrl to YLQUtil.viewImage.
 */
package com.wy.ylq;

import android.view.View;

import com.wy.ylq.util.YLQUtil;

class InfoAtyCopyClickListener implements View.OnClickListener{
	
	final InfoAty activity;
	
	InfoAtyCopyClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Before the user is loaded, the click does nothing.
		if (activity.user != null) {
			YLQUtil.viewImage(activity, activity.user.avatarUrl);
		}
	}

}

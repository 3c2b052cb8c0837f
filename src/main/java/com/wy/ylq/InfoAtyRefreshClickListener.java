package com.wy.ylq;

import android.view.View;

/**
 * Any click calls loadUserInfo; the clicked view is ignored.
 */
class InfoAtyRefreshClickListener implements View.OnClickListener{
	
	final InfoAty activity;
	
	InfoAtyRefreshClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadUserInfo();
	}

}

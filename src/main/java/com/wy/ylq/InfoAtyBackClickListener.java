/*
 * Any click asks the activity to show its logout dialog.
 */
package com.wy.ylq;

import android.view.View;

class InfoAtyBackClickListener implements View.OnClickListener{

	final InfoAty activity;
	
	InfoAtyBackClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLogoutDialog();
	}

}

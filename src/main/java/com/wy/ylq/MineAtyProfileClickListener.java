/*
 * Opens InfoAty when a non-empty "name" is stored in settings and LoginAty otherwise, so users
 * without a saved name are sent to login. Both branches use the same overridePendingTransition
 * arguments.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineAtyProfileClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyProfileClickListener(MineAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		if (SelmeRenUtil.isNotEmpty(aty.settings.getString("name", ""))) {
			Intent intent = new Intent(aty, InfoAty.class);
			aty.startActivity(intent);
			aty.overridePendingTransition(2130968584, 2130968577);

		} else {
			Intent intent = new Intent(aty, LoginAty.class);
			aty.startActivity(intent);
			aty.overridePendingTransition(2130968584, 2130968577);
		}
	}

}

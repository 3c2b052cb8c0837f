/*
 * Forwards every click to MineAty.selectFansPage, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class MineAtyFansTabClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyFansTabClickListener(MineAty aty) {
		this.aty = aty;
	}

	@Override
	public void onClick(View v) {
		aty.selectFansPage();
	}

}

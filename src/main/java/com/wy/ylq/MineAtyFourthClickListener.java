package com.wy.ylq;

import android.view.View;

/**
 * Forwards taps to MineAty.selectFansPage and keeps no state of its own.
 */
class MineAtyFourthClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyFourthClickListener(MineAty aty) {
		this.aty = aty;
	}

	@Override
	public void onClick(View v) {
		aty.selectFansPage();
	}

}

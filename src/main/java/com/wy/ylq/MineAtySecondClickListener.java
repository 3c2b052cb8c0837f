package com.wy.ylq;

import android.view.View;

/**
 * Forwards taps to MineAty.selectBlogPage and keeps no state of its own.
 */
class MineAtySecondClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtySecondClickListener(MineAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.selectBlogPage();
	}

}

/*
 * Forwards every click to MineAty.selectCarePage, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class MineAtyCareTabClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyCareTabClickListener(MineAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.selectCarePage();
	}

}

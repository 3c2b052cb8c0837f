/*
 * Forwards every click to MineAty.performAction, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class MineAtyActionClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyActionClickListener(MineAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.performAction();
	}

}

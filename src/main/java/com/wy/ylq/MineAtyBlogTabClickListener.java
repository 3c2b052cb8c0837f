/*
 * Forwards every click to MineAty.selectBlogPage, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class MineAtyBlogTabClickListener implements View.OnClickListener {

	final MineAty aty;

	MineAtyBlogTabClickListener(MineAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.selectBlogPage();
	}

}

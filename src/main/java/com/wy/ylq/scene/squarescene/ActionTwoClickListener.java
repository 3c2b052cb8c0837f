/*
 * Forwards every click to selectHotTab on the TcybScene given at construction, whatever view was
 * clicked.
 */
package com.wy.ylq.scene.squarescene;

import android.view.View;

class ActionTwoClickListener implements View.OnClickListener{

	final TcybScene scene;
	
	ActionTwoClickListener(TcybScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onClick(View v) {
		scene.selectHotTab();
	}

}

/*
 * Forwards every click to selectPraiseTab on the TcybScene given at construction, whatever view
 * was clicked.
 */
package com.wy.ylq.scene.squarescene;

import android.view.View;

class ActionThreeClickListener implements View.OnClickListener{

	final TcybScene scene;
	
	ActionThreeClickListener(TcybScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onClick(View v) {
		scene.selectPraiseTab();
	}

}

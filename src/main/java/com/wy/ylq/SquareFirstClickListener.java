/*
 * Click listener that asks the square screen to share its current scene.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class SquareFirstClickListener implements OnClickListener {
	final SquareAty activity;
	SquareFirstClickListener(SquareAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.shareCurrentScene();
	}

}

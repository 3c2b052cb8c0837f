/*
 * Click listener that opens the square screen's option dialog.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class SquareSecondClickListener implements OnClickListener {
	final SquareAty activity;
	SquareSecondClickListener(SquareAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showOptDialog();
	}

}

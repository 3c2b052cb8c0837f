/*
 * Click listener that opens the square screen's option dialog, like SquareSecondClickListener.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class SquareThirdClickListener implements OnClickListener {
	final SquareAty activity;
	SquareThirdClickListener(SquareAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showOptDialog();
	}

}

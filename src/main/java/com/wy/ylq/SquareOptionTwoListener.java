/*
 * Option click in a WYOptDialog that dismisses the dialog first and then switches the square
 * screen to tab 2.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

import selmeren.view.WYOptDialog;

class SquareOptionTwoListener implements OnClickListener {
	final SquareAty activity;
	final WYOptDialog dialog;
	SquareOptionTwoListener(SquareAty activity,WYOptDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.switchTab(2);
	}

}

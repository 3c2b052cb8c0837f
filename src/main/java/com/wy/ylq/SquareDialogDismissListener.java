/*
 * Click listener that only dismisses the WYOptDialog it was built with, leaving the square
 * screen's tab unchanged.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

import selmeren.view.WYOptDialog;

class SquareDialogDismissListener implements OnClickListener {
	final SquareAty activity;
	final WYOptDialog dialog;
	SquareDialogDismissListener(SquareAty activity,WYOptDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click handler that only dismisses the given WYDialog; onClick does not use the stored
 * PublishYBAty reference.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.view.WYDialog;

class PublishYBAtyDismissClickListener implements View.OnClickListener {

	final PublishYBAty aty;
	final WYDialog dialog;

	PublishYBAtyDismissClickListener(PublishYBAty aty, WYDialog dialog) {
		this.aty = aty;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click handler that just closes the dialog it was built with, such as the latest-version notice.
 */
package selmeren;

import android.view.View;

import selmeren.view.WYDialog;

class DismissClickListener implements View.OnClickListener {
	final SelmeRenService service;
	final WYDialog dialog;

	DismissClickListener(SelmeRenService service, WYDialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

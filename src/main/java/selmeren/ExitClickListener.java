/*
 * Button handler that closes its dialog and then terminates the whole process with System.exit(0),
 * not just the activity.
 */
package selmeren;

import android.view.View;

import selmeren.view.WYDialog;

class ExitClickListener implements View.OnClickListener {
	final SelmeRenService service;
	final WYDialog dialog;

	ExitClickListener(SelmeRenService service, WYDialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 退出
		System.exit(0);
	}
}

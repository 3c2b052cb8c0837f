/*
 * When the dialog is cancelled it is dismissed and the whole process is terminated with exit
 * status 0.
 */
package selmeren;

import android.content.DialogInterface;

import selmeren.view.WYDialog;

class CancelExitListener implements DialogInterface.OnCancelListener {
	final SelmeRenService service;
	final WYDialog dialog;

	CancelExitListener(SelmeRenService service, WYDialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface di) {
		dialog.dismiss();
		// 结束程序
		System.exit(0);
	}
}

/*
 * Runs when the sure dialog is cancelled and only dismisses it; the cancel listener is not called.
 */
package selmeren.view;

import android.content.DialogInterface;

class SureDialogCancelListener implements DialogInterface.OnCancelListener {

	final WYSureDialog sureDialog;

	SureDialogCancelListener(WYSureDialog dialog) {
		sureDialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		sureDialog.dialog.dismiss();
	}

}

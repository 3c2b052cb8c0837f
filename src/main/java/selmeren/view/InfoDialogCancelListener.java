/*
 * Runs when the info dialog is cancelled. It hands the dialog's data to the optional cancel
 * listener, then dismisses the dialog.
 */
package selmeren.view;

import android.content.DialogInterface;

class InfoDialogCancelListener implements DialogInterface.OnCancelListener {

	final WYInfoDialog infoDialog;
	
	InfoDialogCancelListener(WYInfoDialog dialog) {
		infoDialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (infoDialog.cancelListener != null) {
			infoDialog.cancelListener.onCancel(infoDialog.data);
		}
		infoDialog.dialog.dismiss();
	}

}

/*
 * Runs when the edit dialog is cancelled, for example with the back key. It calls hideKeyboard and
 * then dismisses the dialog.
 */
package selmeren.view;

import android.content.DialogInterface;

class EditDialogDismissListener implements DialogInterface.OnCancelListener {

	final WYEditDialog editDialog;
	
	EditDialogDismissListener(WYEditDialog dialog) {
		editDialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		editDialog.hideKeyboard();
		editDialog.dialog.dismiss();
	}
	
}

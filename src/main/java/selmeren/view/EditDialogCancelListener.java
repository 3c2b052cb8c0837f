/*
 * Cancel click handler for the edit dialog that calls hideKeyboard and then dismisses, without
 * calling the sure listener.
 */
package selmeren.view;

import android.view.View;

class EditDialogCancelListener implements View.OnClickListener {

	final WYEditDialog editDialog;
	
	EditDialogCancelListener(WYEditDialog dialog) {
		editDialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		editDialog.hideKeyboard();
		editDialog.dialog.dismiss();
	}
	
}

/*
 * Confirm click handler for the edit dialog. Input that is empty after trimming shows a toast and
 * keeps the dialog open. Otherwise the untrimmed text and the dialog's data go to the optional
 * sure listener, then hideKeyboard runs and the dialog is dismissed.
 */
package selmeren.view;

import android.view.View;
import android.widget.Toast;

class EditDialogConfirmListener implements View.OnClickListener {

	final WYEditDialog editDialog;
	
	EditDialogConfirmListener(WYEditDialog dialog) {
		editDialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (editDialog.inputView.getText().toString().trim().length() <= 0) {
			Toast.makeText(editDialog.context, "输入不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (editDialog.sureListener != null) {
				editDialog.sureListener.onSure(editDialog.inputView.getText().toString(), editDialog.data);
			}
			editDialog.hideKeyboard();
			editDialog.dialog.dismiss();
		}
	}
	
}

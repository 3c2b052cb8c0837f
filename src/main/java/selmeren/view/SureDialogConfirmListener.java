/*
 * Confirm click handler that passes the sure dialog's data to the optional sure listener, then
 * dismisses the dialog.
 */
package selmeren.view;

import android.view.View;

class SureDialogConfirmListener implements View.OnClickListener {

	final WYSureDialog sureDialog;
	
	SureDialogConfirmListener(WYSureDialog dialog) {
		sureDialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (sureDialog.sureListener != null) {
			sureDialog.sureListener.onSure(sureDialog.data);
		}
		sureDialog.dialog.dismiss();
	}

}

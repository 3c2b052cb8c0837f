/*
 * Click handler that reports the sure dialog's data to its optional cancel listener and then
 * dismisses the dialog.
 */
package selmeren.view;

import android.view.View;

class SureDialogAltConfirmListener implements View.OnClickListener {

	final WYSureDialog sureDialog;
	
	SureDialogAltConfirmListener(WYSureDialog dialog) {
		sureDialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (sureDialog.cancelListener != null) {
			sureDialog.cancelListener.onCancel(sureDialog.data);
		}
		sureDialog.dialog.dismiss();
	}
	
}

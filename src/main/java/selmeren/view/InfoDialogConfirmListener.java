/*
 * Confirm click handler for the info dialog that passes its data to the optional sure listener and
 * then dismisses it.
 */
package selmeren.view;

import android.view.View;

class InfoDialogConfirmListener implements View.OnClickListener {

	final WYInfoDialog infoDialog;

	InfoDialogConfirmListener(WYInfoDialog dialog) {
		infoDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (infoDialog.sureListener != null) {
			infoDialog.sureListener.onSure(infoDialog.data);
		}
		infoDialog.dialog.dismiss();
	}

}

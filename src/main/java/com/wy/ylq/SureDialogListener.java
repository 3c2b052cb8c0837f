/*
 * Confirming the sure dialog logs the activity's user out; the tag passed in is ignored.
 */
package com.wy.ylq;

import selmeren.view.WYSureDialog.OnWYSureListener;

class SureDialogListener implements OnWYSureListener{

	final InfoAty activity;
	
	SureDialogListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onSure(Object tag) {
		activity.logout();
	}

}

/*
 * Confirmation listener that calls PublishYBAty.doFinish when the sure dialog is accepted,
 * ignoring its tag.
 */
package com.wy.ylq;

import selmeren.view.WYSureDialog.OnWYSureListener;

class PublishYBAtyDialogSureListener implements OnWYSureListener {

	final PublishYBAty aty;

	PublishYBAtyDialogSureListener(PublishYBAty aty) {
		this.aty = aty;
	}

	@Override
	public void onSure(Object tag) {
		aty.doFinish();
	}

}

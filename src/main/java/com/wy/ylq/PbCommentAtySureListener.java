/*
 * Confirmation listener that calls PbCommentAty.viewFinished when the sure dialog is accepted; the
 * tag is unused.
 */
package com.wy.ylq;

import selmeren.view.WYSureDialog.OnWYSureListener;

class PbCommentAtySureListener implements OnWYSureListener {

	final PbCommentAty aty;

	PbCommentAtySureListener(PbCommentAty aty) {
		this.aty = aty;
	}

	@Override
	public void onSure(Object tag) {
		aty.viewFinished();
	}

}

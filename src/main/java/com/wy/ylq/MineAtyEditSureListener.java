/*
 * Passes the text confirmed in an edit dialog to MineAty.careUser and ignores the dialog tag.
 */
package com.wy.ylq;

import selmeren.view.WYEditDialog$OnSureListener;

class MineAtyEditSureListener
		implements WYEditDialog$OnSureListener {

	final MineAty aty;

	MineAtyEditSureListener(MineAty aty) {
		this.aty = aty;
	}

	@Override
	public void onSure(String text, Object tag) {
		aty.careUser(text);
	}

}

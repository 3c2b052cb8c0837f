package com.wy.ylq;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the comment as edited once the input changes, so leaving asks for confirmation.
 */
class PbCommentAtyTextWatcher implements TextWatcher {

	final PbCommentAty aty;

	PbCommentAtyTextWatcher(PbCommentAty aty) {
		this.aty = aty;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		aty.edited = true;
	}

}

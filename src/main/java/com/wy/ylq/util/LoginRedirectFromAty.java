/*
 * Confirm listener for an info dialog that, on sure, starts the login screen from the held BaseAty
 * and applies a custom transition; the tag argument is ignored.
 */
package com.wy.ylq.util;

import android.content.Intent;

import com.wy.ylq.LoginAty;
import com.wy.ylq.R;

import selmeren.aty.BaseAty;
import selmeren.view.WYInfoDialog.OnWYSureListener;

final class LoginRedirectFromAty implements OnWYSureListener {
	final BaseAty baseAty;
	LoginRedirectFromAty(BaseAty baseAty) {
		this.baseAty = baseAty;
	}
	@Override
	public void onSure(Object tag) {
		Intent intent = new Intent(baseAty,LoginAty.class);
		baseAty.startActivity(intent);
		baseAty.overridePendingTransition(R.anim.move_center_to_top, R.anim.move_hide2);
	}
	
}

/*
 * Confirm listener for an info dialog: when sure is pressed it opens the login screen from the
 * held Activity and applies a custom transition, ignoring the tag argument.
 */
package com.wy.ylq.util;

import android.app.Activity;
import android.content.Intent;

import com.wy.ylq.LoginAty;
import com.wy.ylq.R;

import selmeren.view.WYInfoDialog.OnWYSureListener;

final class LoginRedirectFromActivity implements OnWYSureListener {
	final Activity activity;
	LoginRedirectFromActivity(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onSure(Object tag) {
		Intent intent = new Intent(activity,LoginAty.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.move_center_to_top, R.anim.move_hide2);
	}
	
}

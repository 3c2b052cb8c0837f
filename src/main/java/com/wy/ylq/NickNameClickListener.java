/*
 * Any click opens MNickNameAty with a right-in, left-out slide transition.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;

class NickNameClickListener implements View.OnClickListener{

	final InfoAty activity;
	
	NickNameClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(activity, MNickNameAty.class);
		activity.startActivity(it);
		// Must come right after startActivity for the custom transition to apply.
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

}

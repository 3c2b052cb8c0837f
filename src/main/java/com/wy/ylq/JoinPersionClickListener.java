package com.wy.ylq;

import android.view.View;

/**
 * Any click calls finishWithAnim; the clicked view is ignored.
 */
class JoinPersionClickListener implements View.OnClickListener{
	
	final JoinPersionAty activity;
	
	JoinPersionClickListener(JoinPersionAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}
}

/*
 * Click listener that calls the registration screen's submit on any click.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class RegSubmitClickListener implements OnClickListener {
	final RegAty activity;
	RegSubmitClickListener(RegAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.submit();
	}

}

/*
 * Click listener that only opens the publish activity's start time picker, whatever view it is
 * attached to.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class PublishYlqOtherClickListener implements OnClickListener {
	final PublishYlqAty activity;
	PublishYlqOtherClickListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showStartTimePicker();
	}

}

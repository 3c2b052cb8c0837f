/*
 * Click listener that only opens the publish activity's end time picker, whatever view it is
 * attached to.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class PublishYlqOptionClickListener implements OnClickListener {
	final PublishYlqAty activity;
	PublishYlqOptionClickListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showEndTimePicker();
	}

}

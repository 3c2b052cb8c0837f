/*
 * Click listener that only calls the publish activity's choosePicture, whatever view it is set on.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class PublishYlqBackClickListener implements OnClickListener {
	final PublishYlqAty activity;
	PublishYlqBackClickListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.choosePicture();
	}

}

/*
 * Click listener that calls the publish activity's submit, regardless of which view was clicked.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class PublishYlqPickClickListener implements OnClickListener {
	final PublishYlqAty activity;
	PublishYlqPickClickListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.submit();
	}

}

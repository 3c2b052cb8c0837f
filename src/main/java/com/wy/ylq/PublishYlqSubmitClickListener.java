/*
 * Click listener that closes the publish activity through its finishWithAnim, whichever view it is
 * set on.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class PublishYlqSubmitClickListener implements OnClickListener {
	final PublishYlqAty activity;
	PublishYlqSubmitClickListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}

}

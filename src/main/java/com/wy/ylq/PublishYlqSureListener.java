/*
 * Confirm callback of a WYSureDialog that ignores the tag and calls the activity's back.
 */
package com.wy.ylq;

import selmeren.view.WYSureDialog.OnWYSureListener;

class PublishYlqSureListener implements OnWYSureListener{
	final PublishYlqAty activity;
	PublishYlqSureListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onSure(Object tag) {
		activity.back();
	}
	
}

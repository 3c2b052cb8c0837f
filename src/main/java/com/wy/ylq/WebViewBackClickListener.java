/*
 * Click listener that closes the web view screen through its finishWithAnim.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class WebViewBackClickListener implements OnClickListener{
	final WebViewAty activity;
	WebViewBackClickListener(WebViewAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}
	
}

/*
 * Shows the page title reported by the WebView in the activity's loadingText. An empty title
 * leaves the text unchanged and goes to the default handling.
 */
package com.wy.ylq;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import selmeren.util.SelmeRenUtil;

class WebViewChromeClient extends WebChromeClient {
	final WebViewAty activity;
	WebViewChromeClient(WebViewAty activity){
		this.activity = activity;
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		if(SelmeRenUtil.isNotEmpty(title)){
			activity.loadingText.setText(title);
		}else{
			super.onReceivedTitle(view, title);
		}
	}
	
}

/*
 * Shows the page whose address comes in the "url" extra inside a WebView. The title reads "加载中..."
 * until WebViewChromeClient replaces it, and the back button gets its own listener. The WebView is
 * destroyed before the activity.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import selmeren.aty.BaseAty;

/**
 * 课程网页，地址由额外数据"url"传入
 */
public class WebViewAty extends BaseAty {

	/** 加载中提示，收到网页标题后显示标题 */
	TextView loadingText = null;

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_aty);

		loadingText = (TextView) findViewById(R.id.a_title_text);
		loadingText.setText("加载中...");

		ImageView back = (ImageView) findViewById(R.id.a_left_image);
		back.setImageResource(R.drawable.aty_back_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new WebViewBackClickListener(this));

		webView = (WebView) findViewById(R.id.web_view);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebViewChromeClient(this));
		// The address is read only once, here in onCreate.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, which releases its resources while the
		// activity still exists.
		webView.destroy();
		super.onDestroy();
	}
}

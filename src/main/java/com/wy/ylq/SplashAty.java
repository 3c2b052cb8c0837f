/*
 * Shows the splash layout and runs SplashJumpRunnable two seconds later; closing the screen before
 * then cancels it.
 */
package com.wy.ylq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动画面，稍候进入主界面
 */
public class SplashAty extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_aty);
		// The delay is in milliseconds.
		handler.postDelayed(new SplashJumpRunnable(this), 2000L);
	}

	@Override
	protected void onDestroy() {
		// 启动画面被关闭时不再进入主界面
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

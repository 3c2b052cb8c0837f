/*
 * Click listener that keeps an Activity and a fixed user id and opens that user's home page
 * through YLQUtil.openHomePage; YLQUtil.bindHomeClick attaches it to image views.
 */
package com.wy.ylq.util;

import android.app.Activity;
import android.view.View;

/**
 * 打开首页的监听器
 */
final class OpenHomeClickListener implements View.OnClickListener {
    final Activity activity;
    final long userId;

    OpenHomeClickListener(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        YLQUtil.openHomePage(activity, userId);
    }
}

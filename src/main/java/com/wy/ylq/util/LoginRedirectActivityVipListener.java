/*
 * Confirm listener for the login prompt in YLQUtil.checkVipForPublishYlq; it starts LoginAty from
 * the stored Activity and applies the slide-in-from-right transition immediately after, ignoring
 * the onSure argument.
 */
package com.wy.ylq.util;

import android.app.Activity;
import android.content.Intent;

import com.wy.ylq.LoginAty;
import com.wy.ylq.R;

import selmeren.view.WYInfoDialog;

/**
 * 跳转到登录页面的监听器（VIP相关）
 */
final class LoginRedirectActivityVipListener implements WYInfoDialog.OnWYSureListener {
    final Activity activity;

    LoginRedirectActivityVipListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(Object context) {
        Intent intent = new Intent(activity, LoginAty.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aty_h_in_from_right, R.anim.aty_h_out_to_left);
    }
}

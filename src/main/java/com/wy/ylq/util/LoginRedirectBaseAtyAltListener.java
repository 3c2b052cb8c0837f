/*
 * Confirm listener for the login prompt in YLQUtil.checkLoginForCare; it starts LoginAty from the
 * stored BaseAty, then sets the slide transition, and ignores the onSure argument entirely.
 */
package com.wy.ylq.util;

import android.content.Intent;

import com.wy.ylq.LoginAty;
import com.wy.ylq.R;

import selmeren.aty.BaseAty;
import selmeren.view.WYInfoDialog;

/**
 * 跳转到登录页面的监听器（从BaseAty）- 备用
 */
final class LoginRedirectBaseAtyAltListener implements WYInfoDialog.OnWYSureListener {
    final BaseAty baseAty;

    LoginRedirectBaseAtyAltListener(BaseAty aty) {
        this.baseAty = aty;
    }

    @Override
    public void onSure(Object context) {
        Intent intent = new Intent(baseAty, LoginAty.class);
        baseAty.startActivity(intent);
        baseAty.overridePendingTransition(R.anim.aty_h_in_from_right, R.anim.aty_h_out_to_left);
    }
}

package com.wy.ylq.util;

import android.view.View;

import com.wy.ylq.data.ShopData;

import selmeren.aty.BaseAty;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;

/**
 * 联系人 - 打电话监听器
 */
final class ContactCallListener implements View.OnClickListener {
    final WYDialog dialog;
    final BaseAty aty;
    final ShopData data;

    ContactCallListener(WYDialog dialog, BaseAty baseAty, ShopData shopData) {
        this.dialog = dialog;
        this.aty = baseAty;
        this.data = shopData;
    }

    /**
     * Dismisses the dialog first, then passes the shop phone to callPhone as the contact
     * value.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SelmeRenUtil.callPhone(aty, data.phone);
    }
}

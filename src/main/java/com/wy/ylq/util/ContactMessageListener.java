package com.wy.ylq.util;

import android.view.View;

import com.wy.ylq.data.ShopData;

import selmeren.aty.BaseAty;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;

/**
 * 联系人 - 发消息监听器
 */
final class ContactMessageListener implements View.OnClickListener {
    final WYDialog dialog;
    final BaseAty aty;
    final ShopData data;

    ContactMessageListener(WYDialog dialog, BaseAty baseAty, ShopData shopData) {
        this.dialog = dialog;
        this.aty = baseAty;
        this.data = shopData;
    }

    /**
     * Dismisses the dialog first, then passes the shop phone to sendMessage as the contact
     * value.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SelmeRenUtil.sendMessage(aty, data.phone);
    }
}

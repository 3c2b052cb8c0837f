/*
 * Removes one picture: deletes the file at the given path, closes the dialog, drops the path from
 * pictures, then posts code 102 so the handler refreshes the gallery. The text must equal the
 * entry stored in pictures for remove to find it.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;

class PublishYBAtyRemoveImageClickListener implements View.OnClickListener {

    final PublishYBAty aty;
    final String text;
    final WYDialog dialog;

    PublishYBAtyRemoveImageClickListener(PublishYBAty aty, String text, WYDialog dialog) {
        this.aty = aty;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SelmeRenUtil.deleteFile(text);
        dialog.dismiss();
        aty.pictures.remove(text);
        aty.handler.sendEmptyMessage(102);
    }

}

/*
 * Confirm-button click listener that hands every click to the held MNickNameAty's saveNickName
 * method.
 */
package com.wy.ylq;

import android.view.View;

class MNickNameAtyConfirmListener implements View.OnClickListener
{
    final MNickNameAty mNickNameAty;

    MNickNameAtyConfirmListener(MNickNameAty aty)
    {
        this.mNickNameAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.mNickNameAty.saveNickName();
    }
}

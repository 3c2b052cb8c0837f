/*
 * Back-button click listener that closes the held MNickNameAty through finishWithAnim on every
 * click.
 */
package com.wy.ylq;

import android.view.View;

class MNickNameAtyBackListener implements View.OnClickListener
{
    final MNickNameAty mNickNameAty;

    MNickNameAtyBackListener(MNickNameAty aty)
    {
        this.mNickNameAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.mNickNameAty.finishWithAnim();
    }
}

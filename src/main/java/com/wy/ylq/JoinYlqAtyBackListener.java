/*
 * Back-button click listener that closes the held JoinYlqAty through finishWithAnim on every
 * click.
 */
package com.wy.ylq;

import android.view.View;

class JoinYlqAtyBackListener implements View.OnClickListener
{
    final JoinYlqAty joinYlqAty;

    JoinYlqAtyBackListener(JoinYlqAty aty)
    {
        this.joinYlqAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.joinYlqAty.finishWithAnim();
    }
}

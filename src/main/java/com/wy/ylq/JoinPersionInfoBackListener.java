/*
 * Back-button click listener: every click closes the held JoinPersionInfoAty through
 * finishWithAnim, whichever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class JoinPersionInfoBackListener implements View.OnClickListener
{
    final JoinPersionInfoAty joinPersionInfoAty;

    JoinPersionInfoBackListener(JoinPersionInfoAty aty)
    {
        this.joinPersionInfoAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.joinPersionInfoAty.finishWithAnim();
    }
}

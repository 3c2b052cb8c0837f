/*
 * Click listener that passes the shown member's phone to SelmeRenUtil.callPhone, but only when
 * SelmeRenUtil.isNotEmpty accepts it; otherwise the tap does nothing.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.util.SelmeRenUtil;

class JoinPersionInfoCallListener implements View.OnClickListener
{
    final JoinPersionInfoAty joinPersionInfoAty;

    JoinPersionInfoCallListener(JoinPersionInfoAty aty)
    {
        this.joinPersionInfoAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        if (SelmeRenUtil.isNotEmpty(this.joinPersionInfoAty.member.phone))
        {
            SelmeRenUtil.callPhone(this.joinPersionInfoAty, this.joinPersionInfoAty.member.phone);
        }
    }
}

/*
 * Click listener that passes the shown member's phone to SelmeRenUtil.sendSms, but only when
 * SelmeRenUtil.isNotEmpty accepts it; otherwise the tap does nothing.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.util.SelmeRenUtil;

class JoinPersionInfoSmsListener implements View.OnClickListener
{
    final JoinPersionInfoAty joinPersionInfoAty;

    JoinPersionInfoSmsListener(JoinPersionInfoAty aty)
    {
        this.joinPersionInfoAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        if (SelmeRenUtil.isNotEmpty(this.joinPersionInfoAty.member.phone))
        {
            SelmeRenUtil.sendSms(this.joinPersionInfoAty, this.joinPersionInfoAty.member.phone);
        }
    }
}

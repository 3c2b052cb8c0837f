/*
 * Click listener that hands every click to the held JoinYlqAty's submit method, with no checks of
 * its own.
 */
package com.wy.ylq;

import android.view.View;

class JoinYlqAtySubmitListener implements View.OnClickListener
{
    final JoinYlqAty joinYlqAty;

    JoinYlqAtySubmitListener(JoinYlqAty aty)
    {
        this.joinYlqAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.joinYlqAty.submit();
    }
}

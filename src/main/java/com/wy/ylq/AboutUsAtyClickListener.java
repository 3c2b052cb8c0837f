/*
 * Click listener that closes the AboutUsAty screen it was built with by calling finishWithAnim on
 * every click.
 */
package com.wy.ylq;

import android.view.View;

class AboutUsAtyClickListener implements View.OnClickListener
{
    final AboutUsAty aboutUsAty;

    AboutUsAtyClickListener(AboutUsAty aboutusaty)
    {
        this.aboutUsAty = aboutusaty;
    }

    @Override
    public void onClick(View view)
    {
        this.aboutUsAty.finishWithAnim();
    }
}

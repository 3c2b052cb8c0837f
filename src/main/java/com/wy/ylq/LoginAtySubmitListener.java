/*
 * Click listener that hands every click to the held LoginAty's login method.
 */
package com.wy.ylq;

import android.view.View;

class LoginAtySubmitListener implements View.OnClickListener
{
    final LoginAty loginAty;

    LoginAtySubmitListener(LoginAty aty)
    {
        this.loginAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        this.loginAty.login();
    }
}

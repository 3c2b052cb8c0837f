/*
 * Click listener that opens RegAty from the login screen with the slide animations and then
 * finishes LoginAty, so going back from registration skips login.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;

class LoginAtyRegisterListener implements View.OnClickListener
{
    final LoginAty loginAty;

    LoginAtyRegisterListener(LoginAty aty)
    {
        this.loginAty = aty;
    }

    @Override
    public void onClick(View view)
    {
        Intent it = new Intent(this.loginAty, RegAty.class);
        this.loginAty.startActivity(it);
        this.loginAty.overridePendingTransition(R.anim.wy_aty_in, R.anim.wy_aty_out);

        this.loginAty.finish();
    }
}

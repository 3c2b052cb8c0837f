/*
 * Click handler that closes MyPbYlqAty through its finishWithAnim method, whatever view was
 * clicked.
 */
package com.wy.ylq;

import android.view.View;

class MyPbYlqAtyFirstClickListener implements View.OnClickListener {

    final MyPbYlqAty aty;

    MyPbYlqAtyFirstClickListener(MyPbYlqAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.finishWithAnim();
    }

}

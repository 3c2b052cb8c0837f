/*
 * Click handler that closes PublishYBAty through finishWithAnim, whatever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class PublishYBAtyFirstClickListener implements View.OnClickListener {

    final PublishYBAty aty;

    PublishYBAtyFirstClickListener(PublishYBAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.finishWithAnim();
    }


}

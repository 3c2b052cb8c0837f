/*
 * Click handler that starts publishing through PublishYBAty.publish, ignoring the clicked view.
 */
package com.wy.ylq;

import android.view.View;

class PublishYBAtySecondClickListener implements View.OnClickListener {

    final PublishYBAty aty;

    PublishYBAtySecondClickListener(PublishYBAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.publish();
    }
}

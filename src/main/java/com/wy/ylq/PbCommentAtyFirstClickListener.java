/*
 * Click handler that closes PbCommentAty through finishWithAnim, whatever view was clicked.
 */
package com.wy.ylq;

import android.view.View;

class PbCommentAtyFirstClickListener implements View.OnClickListener {

    final PbCommentAty aty;

    PbCommentAtyFirstClickListener(PbCommentAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.finishWithAnim();
    }

}

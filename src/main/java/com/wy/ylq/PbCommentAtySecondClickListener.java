/*
 * Click handler that starts comment submission through PbCommentAty.submitComment, ignoring the
 * clicked view.
 */
package com.wy.ylq;

import android.view.View;

class PbCommentAtySecondClickListener implements View.OnClickListener {

    final PbCommentAty aty;

    PbCommentAtySecondClickListener(PbCommentAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.submitComment();
    }

}

/*
 * Click handler that forwards to MyPbYlqAty.openYlqPage and ignores the clicked view.
 */
package com.wy.ylq;

import android.view.View;

class MyPbYlqAtySecondClickListener implements View.OnClickListener {

    final MyPbYlqAty aty;

    MyPbYlqAtySecondClickListener(MyPbYlqAty aty) {
        this.aty = aty;
    }

    @Override
    public void onClick(View v) {
        aty.openYlqPage();
    }

}

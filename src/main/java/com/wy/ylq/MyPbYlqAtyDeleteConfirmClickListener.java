/*
 * Confirms a delete from the row dialog. It closes the shared item dialog, then asks the owning
 * activity to delete the row data captured by the outer listener.
 */
package com.wy.ylq;

import android.view.View;

class MyPbYlqAtyDeleteConfirmClickListener implements View.OnClickListener {

    final MyPbYlqAtyDeleteClickListener outer;

    MyPbYlqAtyDeleteConfirmClickListener(MyPbYlqAtyDeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.view.owner.itemDialog.dismiss();
        outer.view.owner.deleteYlqAty(outer.data);
    }

}

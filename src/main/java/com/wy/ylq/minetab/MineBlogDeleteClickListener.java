/*
 * Closes the tab's shared item dialog and then asks the tab to delete the YbDataShow that the
 * opening menu listener was created for.
 */
package com.wy.ylq.minetab;

import android.view.View;

class MineBlogDeleteClickListener implements View.OnClickListener {

    final MineBlogItemMenuClickListener menuListener;

    MineBlogDeleteClickListener(MineBlogItemMenuClickListener menuClickListener) {
        this.menuListener = menuClickListener;
    }

    @Override
    public void onClick(View view) {
        menuListener.itemView.tab.itemDialog.dismiss();
        menuListener.itemView.tab.deleteBlog(menuListener.item);
    }

}

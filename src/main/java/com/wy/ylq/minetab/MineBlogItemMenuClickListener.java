/*
 * Opens the More popup for one blog entry and points the popup's Delete entry at that entry. The
 * tab keeps one WYListItemDialog, creates it on first use and reuses it for every item. Each
 * opening replaces the Delete listener, so Delete always acts on the item whose menu was opened
 * last.
 */
package com.wy.ylq.minetab;

import android.view.View;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;

import selmeren.view.WYListItemDialog;

class MineBlogItemMenuClickListener implements View.OnClickListener {

    final MineBlogTab$MItemView itemView;
    final YbDataShow item;

    MineBlogItemMenuClickListener(MineBlogTab$MItemView mItemView, YbDataShow YbDataShow) {
        this.itemView = mItemView;
        this.item = YbDataShow;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Taps during a refresh are ignored, so the menu cannot be opened while the list is
            // updating.
            if (!itemView.tab.refreshList.isRefreshing()) {
                if (itemView.tab.itemDialog == null) {
                    itemView.tab.itemDialog = new WYListItemDialog(itemView.tab.aty, R.layout.item_more_dialog);
                }
                itemView.tab.itemDialog.showAt(itemView.tab.refreshList, view);
                TextView deleteMenu = (TextView) itemView.tab.itemDialog.findViewById(R.id.mine_item_more_menu_delete);
                deleteMenu.setOnClickListener(new MineBlogDeleteClickListener(this));
            }
        }
    }
}

/*
 * Opens ViewImageAty for one blog entry's images, starting at a given index, with a fade
 * transition.
 */
package com.wy.ylq.minetab;

import android.content.Intent;
import android.view.View;

import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;

import selmeren.viewimage.ViewImageAty;
import selmeren.viewimage.ViewImgDataManager;

class MineBlogImageClickListener implements View.OnClickListener {
    final MineBlogTab$MItemView itemView;
    final YbDataShow item;
    final int position;

    MineBlogImageClickListener(MineBlogTab$MItemView mItemView, YbDataShow YbDataShow, int i) {
        this.itemView = mItemView;
        this.item = YbDataShow;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // The Intent carries no extras: the item's image URL list and the starting index go into
        // the ViewImgDataManager singleton, so this call has to come before startActivity.
        ViewImgDataManager.getInstance().setData(item.getImageUrlList(), position, true);
        Intent intent = new Intent(itemView.tab.aty, ViewImageAty.class);
        itemView.tab.aty.startActivity(intent);
        // Android applies this transition only when it is called right after startActivity.
        itemView.tab.aty.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

}

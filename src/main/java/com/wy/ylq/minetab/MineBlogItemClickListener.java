/*
 * Opens YbDetailAty when a row of the list is tapped. The tapped YbDataShow is passed to that
 * screen through the YlqDataManager singleton, not through the Intent.
 */
package com.wy.ylq.minetab;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.R;
import com.wy.ylq.YbDetailAty;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YlqDataManager;

class MineBlogItemClickListener implements AdapterView.OnItemClickListener {

    final MineBlogTab blogTab;


    MineBlogItemClickListener(MineBlogTab mineBlogTab) {
        this.blogTab = mineBlogTab;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object itemAtPosition = parent.getItemAtPosition(position);
        // Any position that resolves to something other than a YbDataShow, including null, is
        // ignored.
        if (itemAtPosition instanceof YbDataShow) {
            YbDataShow data = (YbDataShow) itemAtPosition;
            // These three fields are overwritten on the object the adapter returned, before it is
            // handed on.
            data.nickName = blogTab.activity.getUserData().signature;
            data.avatarUrl = blogTab.activity.getUserData().position;
            data.name = blogTab.activity.getUserData().positionTime;
            // The item is stored before startActivity because the Intent carries no extras.
            YlqDataManager.getInstance().setYbData(data);
            Intent intent = new Intent(blogTab.aty, YbDetailAty.class);
            blogTab.aty.startActivity(intent);
            blogTab.aty.overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

}

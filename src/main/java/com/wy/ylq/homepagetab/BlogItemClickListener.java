/*
 * Opens the detail screen for a tapped blog row: the item is filtered to YbDataShow, given three
 * fields from the page's user data, and handed to YbDetailAty through the YlqDataManager
 * singleton, since the Intent carries no extras.
 */
package com.wy.ylq.homepagetab;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.YbDetailAty;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YlqDataManager;

class BlogItemClickListener
    implements AdapterView.OnItemClickListener
{

    BlogItemClickListener(HomePageBlogTab homepagebblogtab)
    {
        super();
        tab = homepagebblogtab;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Object item = adapterview.getItemAtPosition(i);
        // Anything that is not a YbDataShow, including null, is ignored.
        if (item instanceof YbDataShow)
        {
            YbDataShow show = (YbDataShow)item;
            // These writes change the element held in the tab's dataList itself, because
            // getItemAtPosition returns what the adapter's getItem returns.
            show.nickName = tab.pageAty.getUserData().signature;
            show.avatarUrl = tab.pageAty.getUserData().position;
            show.name = tab.pageAty.getUserData().positionTime;
            YlqDataManager.getInstance().setYbData(show);
            Intent intent = new Intent(tab.aty, YbDetailAty.class);
            tab.aty.startActivity(intent);
            tab.aty.overridePendingTransition(2130968584, 2130968577);
        }
    }

    final HomePageBlogTab tab;
}

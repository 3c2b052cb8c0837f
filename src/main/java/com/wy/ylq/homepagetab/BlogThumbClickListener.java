/*
 * Opens the full-screen image viewer for one thumbnail of a blog item, keeping the item and that
 * thumbnail's position in the item's image list for use on click.
 */
package com.wy.ylq.homepagetab;

import android.content.Intent;
import android.view.View;

import com.wy.ylq.data.YbDataShow;

import selmeren.viewimage.ViewImageAty;
import selmeren.viewimage.ViewImgDataManager;

class BlogThumbClickListener
    implements View.OnClickListener
{

    BlogThumbClickListener(HomePageBlogTab$MItemView mitemview, YbDataShow ybdatashow, int i)
    {
        super();
        view = mitemview;
        show = ybdatashow;
        index = i;
    }

    @Override
    public void onClick(View view1)
    {
        // The whole image URL list and the tapped index are set before the viewer starts.
        ViewImgDataManager.getInstance().setData(show.getImageUrlList(), index, true);
        // The activity is reached through the row view's tab; the Intent carries no extras, so the
        // images travel only through ViewImgDataManager.
        view.tab.aty.startActivity(new Intent(view.tab.aty, ViewImageAty.class));
        view.tab.aty.overridePendingTransition(2130968584, 2130968577);
    }

    final HomePageBlogTab$MItemView view;
    final YbDataShow show;
    final int index;
}

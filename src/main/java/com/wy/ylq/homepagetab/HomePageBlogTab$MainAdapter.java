/*
 * Adapts the tab's dataList to the list: count and items are read from the tab on every call, so
 * replacing dataList and calling notifyDataSetChanged is enough to refresh, and each row is a
 * HomePageBlogTab$MItemView bound by position.
 */
package com.wy.ylq.homepagetab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HomePageBlogTab$MainAdapter extends BaseAdapter
{

    public HomePageBlogTab$MainAdapter(HomePageBlogTab homepagebblogtab, Context context)
    {
        super();
        tab = homepagebblogtab;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return tab.dataList.size();
    }

    @Override
    public Object getItem(int i)
    {
        Object obj1 = null;
        Object obj;
        try
        {
            // Any exception here, such as an out-of-range position, yields null instead of
            // propagating.
            obj = tab.dataList.get(i);
        }
        catch (Exception exception)
        {
            obj = obj1;
        }
        return obj;
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        HomePageBlogTab$MItemView mitemview;
        if (null == view)
        {
            mitemview = new HomePageBlogTab$MItemView(tab, context);
        } else
        {
            // A recycled row is rebound in place; every row this adapter creates is a
            // HomePageBlogTab$MItemView.
            mitemview = (HomePageBlogTab$MItemView)view;
        }
        mitemview.bind(i);
        return mitemview;
    }

    private Context context;
    final HomePageBlogTab tab;
}

/*
 * Adapter that serves join.joinedData to the joined-activities list. Count and items come straight
 * from that list, ids are positions, and getView reuses the view passed in or creates a row, then
 * binds it by position. Because the field is read on each call, reloadData only needs to replace
 * the list and notify.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

    public class YlqAtyJoin$MainAdapter extends BaseAdapter
    {
        final YlqAtyJoin join;
        private Context context;

        public YlqAtyJoin$MainAdapter(YlqAtyJoin j, Context c)
        {
            this.join = j;
            this.context = c;
        }

        @Override
        public int getCount()
        {
            return (join.joinedData.size());
        }

        @Override
        public Object getItem(int pos)
        {
            Object obj = null;
            try
            {
                // Any exception from get, such as an index past the end, leaves getItem returning
                // null instead of throwing.
                obj = join.joinedData.get(pos);
            }
            catch (Exception e)
            {
            }
            return (obj);
        }

        @Override
        public long getItemId(int pos)
        {
            // Ids are positions, so they point at different activities once the list is reloaded.
            return (pos);
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent)
        {
            YlqAtyJoin$MItemView item = null;
            if (null == view)
            {
                item = new YlqAtyJoin$MItemView(join, this.context);
            }
            else
            {
                // The cast assumes every recycled view came from this adapter's getView.
                item = (YlqAtyJoin$MItemView) view;
            }
            item.bind(pos);
            return (item);
        }
    }

/*
 * Adapter that serves detail.joinedList to the participant list. Count and items come straight
 * from that list, ids are positions, and getView reuses the view passed in or creates a row, then
 * binds it by position. Because the field is read on each call, replacing joinedList and calling
 * notifyDataSetChanged is enough to refresh.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

    public class YlqAtyDetail$MainAdapter extends BaseAdapter
    {
        final YlqAtyDetail detail;
        private Context context;

        public YlqAtyDetail$MainAdapter(YlqAtyDetail detail, Context c)
        {
            this.detail = detail;
            this.context = c;
        }

        @Override
        public int getCount()
        {
            // Reads the field on every call, so the count follows whatever list refreshJoinList
            // last stored.
            return (detail.joinedList.size());
        }

        @Override
        public Object getItem(int pos)
        {
            Object obj = null;
            try
            {
                // Any exception from get, such as an index past the end, leaves getItem returning
                // null instead of throwing.
                obj = detail.joinedList.get(pos);
            }
            catch (Exception e)
            {
            }
            return (obj);
        }

        @Override
        public long getItemId(int pos)
        {
            // Ids are positions, so an id names a different participant once the list is reloaded.
            return (pos);
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent)
        {
            YlqAtyDetail$MItemView item = null;
            if (null == view)
            {
                item = new YlqAtyDetail$MItemView(detail, this.context);
            }
            else
            {
                // The cast assumes every recycled view came from this adapter's getView.
                item = (YlqAtyDetail$MItemView) view;
            }
            item.bind(pos);
            return (item);
        }
    }

/*
 * Adapts the scene's items list to the refresh list. Counts and items are read from scene.items on
 * every call, so replacing that list and calling notifyDataSetChanged is enough to redraw the
 * rows.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DyhdScene$MainAdapter extends BaseAdapter {
    final DyhdScene scene;
    private Context context;

    public DyhdScene$MainAdapter(DyhdScene scene, Context context) {
        this.scene = scene;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.scene.items.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // An out-of-range position, or any other exception, yields null instead of throwing; the
        // item click listener then skips that row.
        try {
            item = this.scene.items.get(position);
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DyhdScene$MItemView view;
        // Recycled views are cast back to DyhdScene$MItemView, so this adapter must only be given
        // row views that it created.
        if (convertView == null) {
            view = new DyhdScene$MItemView(this.scene, this.context);
        } else {
            view = (DyhdScene$MItemView) convertView;
        }
        view.bind(position);
        return view;
    }
}

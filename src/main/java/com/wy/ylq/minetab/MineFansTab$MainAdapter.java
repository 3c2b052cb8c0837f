/*
 * Exposes the tab's fansList to the list view as one MineFansTab$MItemView per row, reusing
 * recycled rows.
 */
package com.wy.ylq.minetab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MineFansTab$MainAdapter extends BaseAdapter {
	final MineFansTab owner;
	private Context context;

	public MineFansTab$MainAdapter(MineFansTab tab, Context context) {
		super();
		owner = tab;
		this.context = context;
	}

	@Override
	public int getCount() {
		// fansList is read through the tab on each call, so after the tab assigns a new list,
		// notifyDataSetChanged shows it.
		return owner.fansList.size();
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		try {
			// An out-of-range position is caught and returns null instead of throwing.
			ret = owner.fansList.get(position);
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MineFansTab$MItemView ret = null;
		if (null == convertView) {
			ret = new MineFansTab$MItemView(owner, context);
		} else {
			// A recycled view is rebound with bindData rather than inflated again.
			ret = (MineFansTab$MItemView) convertView;
		}
		ret.bindData(position);
		return ret;
	}
}

/*
 * Exposes the tab's careList to the list view as one MineCareTab$MItemView per row, reusing
 * recycled rows.
 */
package com.wy.ylq.minetab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MineCareTab$MainAdapter extends BaseAdapter {
	final MineCareTab owner;
	private Context context;

	public MineCareTab$MainAdapter(MineCareTab tab, Context context) {
		super();
		owner = tab;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is read through the tab on each call, so after the tab assigns a new careList,
		// notifyDataSetChanged is enough to show it.
		return owner.careList.size();
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		// An out-of-range position is caught and yields null instead of an exception.
		try {
			ret = owner.careList.get(position);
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
		MineCareTab$MItemView ret = null;
		if (null == convertView) {
			ret = new MineCareTab$MItemView(owner, context);
		} else {
			// A recycled view is rebound with bindData rather than rebuilt.
			ret = (MineCareTab$MItemView) convertView;
		}
		ret.bindData(position);
		return ret;
	}
}

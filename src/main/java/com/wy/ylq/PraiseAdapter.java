/*
 * Feeds the post detail praise list by reading activity.praiseList again on every call, so
 * reassigning that field and calling notifyDataSetChanged refreshes the rows. Each row is a
 * PraiseItemView, reused when passed back.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PraiseAdapter extends BaseAdapter {
	
	final YbDetailAty activity;

	private Context context;
	
	public PraiseAdapter(YbDetailAty activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An out-of-range position is swallowed here and returns null, which the praise click
			// listener ignores.
			obj = activity.praiseList.get(position);
		} catch (Exception e) {}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseItemView itemView = null;
		if (convertView == null) {
			itemView = new PraiseItemView(activity, context);
		} else {
			// This adapter only creates PraiseItemView rows, so the cast of a recycled view holds.
			itemView = (PraiseItemView) convertView;
		}
		itemView.bind(position);
		return itemView;
	}

}

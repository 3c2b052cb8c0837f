/*
 * Feeds the post detail comment list by reading activity.commentList again on every call, so after
 * that field is reassigned, notifyDataSetChanged is enough to refresh the rows. Each row is a
 * CommentItemView, reused when the list passes one back.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class CommentAdapter extends BaseAdapter {
	
	final YbDetailAty activity;
	
	private Context context;
	
	public CommentAdapter(YbDetailAty activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.commentList.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An out-of-range position throws, is swallowed here, and yields null; item-click
			// listeners filter that out with instanceof.
			obj = activity.commentList.get(position);
		} catch (Exception e) {}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemView itemView = null;
		if (convertView == null) {
			itemView = new CommentItemView(activity, context);
		} else {
			// This adapter creates no other row type, so a recycled view is always cast to
			// CommentItemView.
			itemView = (CommentItemView) convertView;
		}
		itemView.bind(position);
		return itemView;
	}

}

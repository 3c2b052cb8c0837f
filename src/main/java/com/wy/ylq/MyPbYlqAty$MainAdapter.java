/*
 * Feeds owner.items to the refresh list. Count and items are read from aty.items on every call, so
 * when the activity swaps in a new list, notifyDataSetChanged shows it. getView reuses any
 * convertView as an MItemView and rebinds it by position.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MyPbYlqAty$MainAdapter extends BaseAdapter {
	final MyPbYlqAty aty;
	private Context context;
	public MyPbYlqAty$MainAdapter(MyPbYlqAty aty, Context context) {
		this.aty = aty;
		this.context = context;
	}
	@Override
	public int getCount() {
		return aty.items.size();
	}
	@Override
	public Object getItem(int index) {
		Object obj = null;
		final int position = index;
		try {
			// An out-of-range index yields null instead of an exception.
			obj = aty.items.get(position);
		} catch (Exception e) {
		}
		return obj;
	}
	@Override
	public long getItemId(int index) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return index;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		MyPbYlqAty$MItemView hotLvItem;
		if (convertView == null) {
			hotLvItem = new MyPbYlqAty$MItemView(aty, context);
		} else {
			hotLvItem = (MyPbYlqAty$MItemView) convertView;
		}
		hotLvItem.bind(index);
		return hotLvItem;
	}
}

/*
 * Maps the tab's shared items list onto recycled row views. getView reuses the convert view when
 * one is given, creates a TcybTabBase$MItemView only for a null one, then binds the position.
 */
package com.wy.ylq.tcybtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TcybTabBase$MainAdapter extends BaseAdapter {
	final TcybTabBase tab;
	private Context context;

	public TcybTabBase$MainAdapter(TcybTabBase tab, Context ctx) {
		super();
		this.tab = tab;
		context = ctx;
	}

	@Override
	public int getCount() {
		return tab.items.size();
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		try {
			// An out-of-range position returns null instead of throwing, and ItemClickListener's
			// instanceof check then ignores it.
			obj = tab.items.get(pos);
		} catch (Exception ex) {
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup gp) {
		final TcybTabBase$MItemView itemView;
		if (cv == null) {
			itemView = new TcybTabBase$MItemView(tab, context);
		} else {
			itemView = (TcybTabBase$MItemView) cv;
		}
		itemView.bind(pos);
		return itemView;
	}
}

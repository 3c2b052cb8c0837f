/*
 * List adapter over LocalShopTab.shops. It reads the field on every call, so a list re-sorted and
 * swapped in by refreshAdapter is used after the next notifyDataSetChanged.
 */
package com.wy.ylq.shoptab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class LocalShopTab$MainAdapter extends BaseAdapter{
	
	final LocalShopTab tab;
	
	private Context context;
	
	public LocalShopTab$MainAdapter(LocalShopTab tab, Context context) {
		this.tab = tab;
		this.context = context;
	}

	@Override
	public int getCount() {
		return tab.shops.size();
	}

	@Override
	public Object getItem(int index) {
		Object object = null;
		try{
			object = tab.shops.get(index);
		}catch(Exception e){}
		return object;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		LocalShopTab$MItemView item;
		// A reused row is cast to LocalShopTab$MItemView, so every row must come from this
		// adapter.
		if(view == null){
			item = new LocalShopTab$MItemView(tab, context);
		}else{
			item = (LocalShopTab$MItemView) view;
		}
		item.bindShop(index);
		return item;
	}

}

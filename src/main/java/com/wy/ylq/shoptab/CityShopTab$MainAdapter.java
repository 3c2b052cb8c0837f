/*
 * List adapter over CityShopTab.shops. It reads the field on every call, so a list swapped in by
 * refreshAdapter is used after the next notifyDataSetChanged.
 */
package com.wy.ylq.shoptab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CityShopTab$MainAdapter extends BaseAdapter{
	
	final CityShopTab tab;
	
	private Context context;
	
	public CityShopTab$MainAdapter(CityShopTab tab, Context context) {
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
		CityShopTab$MItemView item;
		// A reused row is cast to CityShopTab$MItemView, so every row must come from this adapter.
		if(view == null){
			item = new CityShopTab$MItemView(tab, context);
		}else{
			item = (CityShopTab$MItemView) view;
		}
		item.bindShop(index);
		return item;
	}

}

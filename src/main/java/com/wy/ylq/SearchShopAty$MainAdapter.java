/*
 * Supplies shop_item rows for the shop search list. Each row shows a shop's logo, name and
 * address, plus its phone when one is set.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.ShopData;

import selmeren.util.SelmeRenUtil;

/**
 * Adapter over activity.shops, read on every call, so the list swapped in by
 * SearchShopResultCallback shows after notifyDataSetChanged. Rows are bound like the city tab's.
 */
public class SearchShopAty$MainAdapter extends BaseAdapter {

	final SearchShopAty activity;

	private Context context;

	/**
	 * The activity is kept to read shops, and the context to inflate rows.
	 */
	public SearchShopAty$MainAdapter(SearchShopAty activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The size is read from the current list each time, so a swapped-in list changes the
		// count.
		return activity.shops.size();
	}

	@Override
	public Object getItem(int index) {
		// An out-of-range index returns null; the click listener skips non-shop items.
		Object object = null;
		try {
			object = activity.shops.get(index);
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids are not stable across result lists.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A recycled row is reused as it is; every field below is set again, so nothing is left
		// over from the previous shop.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
		}
		// Every element of shops is taken to be a ShopData.
		ShopData shopData = (ShopData) activity.shops.get(index);
		SelmeRenUtil.loadImage(activity, (ImageView) view.findViewById(R.id.iv_poster), SelmeRenUtil.getImageUrl(shopData.logo), R.drawable.default_logo, this);
		((TextView) view.findViewById(R.id.tv_name)).setText(shopData.name);
		((TextView) view.findViewById(R.id.tv_province_name)).setText(shopData.address);
		TextView detailView = (TextView) view.findViewById(R.id.tv_detail);
		if (SelmeRenUtil.hasText(shopData.phone)) {
			detailView.setVisibility(View.VISIBLE);
			detailView.setText("电话:" + shopData.phone);
		} else {
			// Rows without a phone hide the detail line with GONE, so the row takes less height.
			detailView.setVisibility(View.GONE);
		}
		return view;
	}

}

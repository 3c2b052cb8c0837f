/*
 * Row view for a shop in the local list. It is built once from the shop_item layout, and bindShop
 * refills it from tab.shops each time the adapter reuses it.
 */
package com.wy.ylq.shoptab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.ShopData;

import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class LocalShopTab$MItemView extends FrameLayout {
	
	final LocalShopTab tab;
	
	private ImageView picture = null;
	
	private TextView nameView;
	
	private TextView provinceView;
	
	private TextView detailView;
	
	public LocalShopTab$MItemView(LocalShopTab tab, Context context) {
		super(context);
		this.tab = tab;
		
		// The inflated layout is kept only through the four widget fields found below, and it is
		// then added to this frame as its only child.
		ViewGroup courseItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.shop_item, null);
		
		picture = (ImageView) courseItem.findViewById(R.id.iv_poster);
		nameView = (TextView) courseItem.findViewById(R.id.tv_name);
		provinceView = (TextView) courseItem.findViewById(R.id.tv_province_name);
		detailView = (TextView) courseItem.findViewById(R.id.tv_detail);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Same padding as the other list rows: the small margin on the sides and the tiny margin
		// above and below.
		setPadding(
				WYScreenUtil.getInstance().getMarginSmall(), 
				WYScreenUtil.getInstance().getMarginTiny(), 
				WYScreenUtil.getInstance().getMarginSmall(), 
				WYScreenUtil.getInstance().getMarginTiny());
		addView(courseItem, params);
	}
	
	/**
	 * index must be valid for tab.shops. Unlike the city row, this only sets text and never hides
	 * the detail line. The phone is prefixed when present.
	 */
	public void bindShop(int index) {
		ShopData shopData = (ShopData) tab.shops.get(index);
		// The logo field is turned into a URL by getImageUrl before loading, with default_logo as
		// the placeholder and the tab's adapter passed along with it.
		SelmeRenUtil.loadImage(tab.aty, picture, SelmeRenUtil.getImageUrl(shopData.logo), R.drawable.default_logo, tab.adapter);
		nameView.setText(shopData.name);
		provinceView.setText(shopData.address);
		if (SelmeRenUtil.hasText(shopData.phone)) {
			// rating holds the distance set by LocalShopTab.refreshAdapter, so the line always
			// ends with that value followed by km. When a phone exists, three spaces separate it
			// from the distance.
			detailView.setText("电话:" + shopData.phone + "   " + shopData.rating + "km");
		} else {
			detailView.setText(shopData.rating + "km");
		}
	}
	
}

/*
 * Opens YLQUtil's contact dialog for the shop behind a tapped row of the search results.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.wy.ylq.data.ShopData;
import com.wy.ylq.util.YLQUtil;

class SearchShopItemClickListener implements OnItemClickListener {
	final SearchShopAty activity;
	SearchShopItemClickListener(SearchShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object temp = parent.getItemAtPosition(position);
		// A row whose item is not a ShopData, null included, is ignored.
		if(temp instanceof ShopData){
			YLQUtil.showContactDialog(activity, (ShopData)temp);
		}
	}

}

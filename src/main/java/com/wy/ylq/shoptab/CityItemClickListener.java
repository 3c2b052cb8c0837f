/*
 * Opens the contact dialog for a tapped shop row in the city list.
 */
package com.wy.ylq.shoptab;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.ShopData;
import com.wy.ylq.util.YLQUtil;

class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityShopTab tab;
	
	CityItemClickListener(CityShopTab tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long arg) {
		Object item = av.getItemAtPosition(position);
		// The instanceof check skips the null that getItem gives for a bad index, along with any
		// item that is not ShopData.
		if (item instanceof ShopData) {
			YLQUtil.showContactDialog(tab.aty, (ShopData) item);
		}
	}

}

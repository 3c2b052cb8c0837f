/*
 * Click listener that runs the search screen's searchShops, whichever view it is attached to.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class SearchShopBackClickListener implements OnClickListener{
	final SearchShopAty activity;
	SearchShopBackClickListener(SearchShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.searchShops();
	}
	
}

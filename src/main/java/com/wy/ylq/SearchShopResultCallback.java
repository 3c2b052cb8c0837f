/*
 * Receives the loaded shops, replaces the search screen's list, and posts 102 so the handler
 * refreshes the adapter.
 */
package com.wy.ylq;

import com.wy.ylq.net.GetSearchShopsNb.GetSearchGTNbLs;

import java.util.ArrayList;

class SearchShopResultCallback implements GetSearchGTNbLs {
	final SearchShopAty activity;
	SearchShopResultCallback(SearchShopAty activity){
		this.activity = activity;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onShopsLoaded(ArrayList list) {
		// A null result keeps the previous list and posts nothing.
		if(list != null){
			activity.shops = list;
			activity.handler.sendEmptyMessage(102);
		}
	}
	
}

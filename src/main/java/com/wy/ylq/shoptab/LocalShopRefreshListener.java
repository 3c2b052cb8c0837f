/*
 * Connects location refresh callbacks to the local shop tab. Each refresh clears the cached shop
 * rows and then asks the tab for shops, using the sync record keyed 531.
 */
package com.wy.ylq.shoptab;

import com.wy.ylq.wysql.LocalShopDataSqlD;

import selmeren.util.WYLocationUtil;
import selmeren.util.SelmeRenUtil;

class LocalShopRefreshListener implements WYLocationUtil.RefreshLocationListener {
	final LocalShopTab tab;

	LocalShopRefreshListener(LocalShopTab tab) {
		this.tab = tab;
	}

	@Override
	public void onRefresh() {
		LocalShopDataSqlD.getInstance().reset();
		tab.requestShops(SelmeRenUtil.getSyncData(531L, -1L, 0L));
	}
}

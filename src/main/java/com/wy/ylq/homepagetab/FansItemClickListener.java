/*
 * Opens the home page of the user behind a tapped fans-list row, using the tab's activity.
 */
package com.wy.ylq.homepagetab;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.util.YLQUtil;

class FansItemClickListener implements AdapterView.OnItemClickListener {
	final HomePageFansTab tab;

	FansItemClickListener(HomePageFansTab tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		// Rows whose item is not a CareDataShow are ignored, and so is a null item.
		if (obj instanceof CareDataShow) {
			CareDataShow data = (CareDataShow) obj;
			YLQUtil.openHomePage(this.tab.aty, data.userId);
		}
	}
}

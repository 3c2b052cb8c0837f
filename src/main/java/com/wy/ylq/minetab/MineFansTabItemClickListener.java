/*
 * Opens a home page when a row of the fans list is tapped, using the adapter item at the tapped
 * position. Null items and items that are not a CareDataShow are ignored.
 */
package com.wy.ylq.minetab;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.util.YLQUtil;

class MineFansTabItemClickListener implements AdapterView.OnItemClickListener {
	final MineFansTab tab;

	MineFansTabItemClickListener(MineFansTab tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && (obj instanceof CareDataShow)) {
			CareDataShow shData = (CareDataShow) obj;
			// Fans open the page of userId, whereas the care tab uses careUserId.
			YLQUtil.openHomePage(tab.aty, shData.userId);
		}
	}
}

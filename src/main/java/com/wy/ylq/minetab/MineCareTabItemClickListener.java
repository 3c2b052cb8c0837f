package com.wy.ylq.minetab;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.util.YLQUtil;

class MineCareTabItemClickListener implements AdapterView.OnItemClickListener {
	final MineCareTab tab;

	MineCareTabItemClickListener(MineCareTab tab) {
		this.tab = tab;
	}

	/**
	 * Opens the home page for the row's careUserId. Rows whose item is not a CareDataShow are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && (obj instanceof CareDataShow)) {
			CareDataShow shData = (CareDataShow) obj;
			YLQUtil.openHomePage(tab.aty, shData.careUserId);
		}
	}
}

/*
 * Handles the delete entry of a care row's popup menu: the shared dialog is dismissed first, then
 * cancelCare runs for that row's CareDataShow.
 */
package com.wy.ylq.minetab;

import android.view.View;

class MineCareTabItemDeleteListener implements View.OnClickListener {
	final MineCareTabItemMenuClickListener menuClick;

	MineCareTabItemDeleteListener(MineCareTabItemMenuClickListener mClick) {
		this.menuClick = mClick;
	}

	@Override
	public void onClick(View v) {
		menuClick.itemView.owner.itemDialog.dismiss();
		menuClick.itemView.owner.cancelCare(menuClick.show);
	}
}

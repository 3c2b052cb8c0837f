/*
 * Opens the tab's shared popup menu beside a tapped care row and binds its delete entry to that
 * row's CareDataShow.
 */
package com.wy.ylq.minetab;

import android.view.View;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.CareDataShow;

import selmeren.view.WYListItemDialog;

class MineCareTabItemMenuClickListener implements View.OnClickListener {
	final MineCareTab$MItemView itemView;
	final CareDataShow show;

	MineCareTabItemMenuClickListener(MineCareTab$MItemView itemView, CareDataShow show) {
		this.itemView = itemView;
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the refresh list reports it is busy.
		if (v != null && !itemView.owner.refreshList.isBusy()) {
			// The dialog is built once per tab and then reused for every row.
			if (itemView.owner.itemDialog == null) {
				itemView.owner.itemDialog = new WYListItemDialog(
						itemView.owner.aty, 2130903072);
			}
			itemView.owner.itemDialog.showAt(itemView.owner.refreshList, v);
			TextView txv = (TextView) itemView.owner.itemDialog
					.findViewById(R.id.wy_menu_delete);
			// The delete listener is replaced on every show, so it acts on the row that opened the
			// menu.
			txv.setOnClickListener(new MineCareTabItemDeleteListener(this));
		}
	}
}

/*
 * Opens a list-item dialog, anchored to the tapped view, for one YlqAtyData row. Its delete entry
 * is wired to a confirm listener that carries that row's data. The dialog is created once and kept
 * on the owning activity for reuse.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;

import selmeren.view.WYListItemDialog;

class MyPbYlqAtyDeleteClickListener implements View.OnClickListener {

	final MyPbYlqAty$MItemView view;
	final YlqAtyData data;

	MyPbYlqAtyDeleteClickListener(MyPbYlqAty$MItemView view, YlqAtyData data) {
		this.view = view;
		this.data = data;
	}

	public void onClick(View v) {
		// Taps are ignored while the list is refreshing.
		if (v == null || view.owner.refreshList.isRefreshing()) {
			return;
		}
		if (view.owner.itemDialog == null) {
			view.owner.itemDialog = new WYListItemDialog(view.owner,
					2130903045);
		}
		view.owner.itemDialog.showAt(view.owner.refreshList, v);
		TextView deleteView = (TextView) view.owner.itemDialog
				.findViewById(R.id.ylq_aty_item_dialog_delete);
		deleteView
				.setOnClickListener(new MyPbYlqAtyDeleteConfirmClickListener(this));
	}

}

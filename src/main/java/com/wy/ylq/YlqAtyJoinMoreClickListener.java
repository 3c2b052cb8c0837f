/*
 * Shows a menu for one row of YlqAtyJoin. The screen keeps one dialog, created on first use and
 * then reused, shown anchored at the tapped view. Each time it opens, its confirm item is given a
 * listener bound to this row.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;

import selmeren.view.WYListItemDialog;

/**
 * 打开菜单
 */
class YlqAtyJoinMoreClickListener implements View.OnClickListener {
	
	final YlqAtyJoin$MItemView itemView;
	
	final YlqAtyData data;
	
	YlqAtyJoinMoreClickListener(YlqAtyJoin$MItemView itemView, YlqAtyData data) {
		this.itemView = itemView;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// Nothing opens while the list is refreshing or when no view is passed.
		if (v == null || itemView.join.refreshList.isRefreshing()) {
			return;
		}
		if (itemView.join.dialog == null) {
			itemView.join.dialog = new WYListItemDialog(itemView.join, R.layout.c_aty_join_dialog);
		}
		itemView.join.dialog.showAt(itemView.join.refreshList, v);
		TextView confirmView = (TextView) itemView.join.dialog.findViewById(R.id.textViewExit);
		// The confirm listener is replaced on every show, so the shared dialog always acts on the
		// row tapped last.
		confirmView.setOnClickListener(new YlqAtyJoinDialogConfirmListener(this));
		
	}
}

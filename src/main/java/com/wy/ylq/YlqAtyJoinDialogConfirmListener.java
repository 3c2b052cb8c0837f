/*
 * Confirms a row's menu action: it deletes the join record with this row's id from the local
 * store, closes the shared dialog, and reloads the list. The delete comes first so that the reload
 * no longer shows the row.
 */
package com.wy.ylq;

import android.view.View;

import com.wy.ylq.wysql.YlqAtyDataJoinSqlD;

class YlqAtyJoinDialogConfirmListener implements View.OnClickListener {
	
	final YlqAtyJoinMoreClickListener parent;
	
	YlqAtyJoinDialogConfirmListener(YlqAtyJoinMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		YlqAtyDataJoinSqlD.getInstance().deleteById(parent.data.id);
		parent.itemView.join.dialog.dismiss();
		parent.itemView.join.reloadData();
	}

}

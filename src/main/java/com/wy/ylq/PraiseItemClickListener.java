/*
 * Opens the home page of the user behind a tapped praise row. Any item that is not a
 * PraiseDataShow, including null from an out-of-range getItem, is ignored.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.PraiseDataShow;
import com.wy.ylq.util.YLQUtil;

class PraiseItemClickListener implements AdapterView.OnItemClickListener {
	
	final YbDetailAty activity;
	
	PraiseItemClickListener(YbDetailAty activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof PraiseDataShow) {
			PraiseDataShow data = (PraiseDataShow) obj;
			YLQUtil.openHomePage(activity, data.userId);
		}
	}

}

/*
 * Opens YlqAtyDetail for a tapped row. The row's YlqAtyData is handed over through the
 * YlqDataManager singleton, because the intent carries no extras. Items of any other type are
 * ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YlqDataManager;

class YlqAtyJoinItemClickListener implements AdapterView.OnItemClickListener {
	
	final YlqAtyJoin activity;
	
	YlqAtyJoinItemClickListener(YlqAtyJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof YlqAtyData) {
			YlqAtyData data = (YlqAtyData) obj;
			YlqDataManager.getInstance().setAtyData(data);
			Intent intent = new Intent(activity, YlqAtyDetail.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_s2b, R.anim.alpha_si);
		}
	}

}

/*
 * Opens a participant's entry from the join list. When the current user owns the activity, the
 * tapped row's JoinAtyDataShow is placed in the YlqDataManager singleton and JoinPersionInfoAty is
 * started to show it. Anyone else is sent to the participant's home page instead.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;

class JoinPersionItemClickListener implements AdapterView.OnItemClickListener{
	
	final JoinPersionAty activity;
	
	JoinPersionItemClickListener(JoinPersionAty activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		Object obj = adapterView.getItemAtPosition(position);
		// Rows of any other type are ignored.
		if(obj instanceof JoinAtyDataShow){
			JoinAtyDataShow data = (JoinAtyDataShow) obj;
			// Checks the activity's owner id against the logged-in user, not the tapped
			// participant's id.
			if(YLQUtil.isCurrentUser(activity.activityData.userId,activity.getSettings())){
				// The data is handed over through the singleton because the intent carries no
				// extras.
				YlqDataManager.getInstance().setJoinAtyData(data);
				Intent it = new Intent(activity,JoinPersionInfoAty.class);
				activity.startActivity(it);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				// Non-owners see only the participant's home page.
				YLQUtil.openHomePage(activity, data.userId);
			}
		}
	}

}

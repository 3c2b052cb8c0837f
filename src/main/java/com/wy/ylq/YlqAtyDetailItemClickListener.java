/*
 * Handles taps on the join list of YlqAtyDetail. When the shown activity belongs to the current
 * user according to settings, the tapped join record goes to YlqDataManager and JoinPersionInfoAty
 * opens. Otherwise the joiner's home page opens. Items that are not JoinAtyDataShow are ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;

class YlqAtyDetailItemClickListener implements AdapterView.OnItemClickListener {
	
	final YlqAtyDetail activity;
	
	YlqAtyDetailItemClickListener(YlqAtyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof JoinAtyDataShow) {
			JoinAtyDataShow jadata = (JoinAtyDataShow) obj;
			boolean isMine = YLQUtil.isCurrentUser(activity.activityData.userId, activity.getSettings());
			if (isMine) {
				// 自己的活动
				YlqDataManager.getInstance().setJoinAtyData(jadata);
				// The record is stored before startActivity, because the intent carries no extras.
				Intent intent = new Intent(activity, JoinPersionInfoAty.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_s2b, R.anim.alpha_si);
			} else {
				// 打开他人的主页
				YLQUtil.openHomePage(activity, jadata.userId);
			}
		}
	}

}

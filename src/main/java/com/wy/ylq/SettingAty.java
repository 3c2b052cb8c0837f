/*
 * Settings page that wires five rows to their listeners. On every resume it calls
 * YLQUtil.clearEnabledFlag with 3, the same call SquareAty makes with 0 and ShopAty with 1.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.widget.TextView;

import com.wy.ylq.util.YLQUtil;

import selmeren.aty.BaseAty;

/**
 * 设置页卡
 */
public class SettingAty extends BaseAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty);

		((TextView) findViewById(R.id.a_title_text)).setText("设置");

		// 全部活动
		findViewById(R.id.setting_all_view).setOnClickListener(new SettingOpenAllListener(this));
		// 我参加的活动
		findViewById(R.id.setting_join_view).setOnClickListener(new SettingOpenJoinListener(this));
		// 我发布的活动（Vip）
		findViewById(R.id.setting_mine_view).setOnClickListener(new SettingShareListener(this));
		// 意见反馈
		findViewById(R.id.setting_feedback_view).setOnClickListener(new SettingFeedbackListener(this));
		// 关于我们
		findViewById(R.id.setting_about_view).setOnClickListener(new SettingAboutUsListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after super.onResume on every return to the page, not only the first.
		YLQUtil.clearEnabledFlag(3);
	}
}

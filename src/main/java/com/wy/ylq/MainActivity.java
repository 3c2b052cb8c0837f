/*
 * Hosts the app's four-tab main screen and handles leaving the app. onCreate loads the "MSet"
 * preferences and builds one icon per tab. It adds the square, shop, mine and setting activities
 * with tab ids "0" to "3", strips the tab widget's edge drawables by reflection and starts a
 * location refresh. onTabChanged keeps the selected tab's icon disabled and all others enabled.
 * detectYbCity maps the located city to an area and requests the parent area's city list only if
 * the local table lacks it.
 */
package com.wy.ylq;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wy.ylq.net.DetectYbCityNb;
import com.wy.ylq.wysql.YbCityDataSqlD;

import java.lang.reflect.Field;

import selmeren.command.DataUploadCmd;
import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.SelmeRenUtil;

/**
 * 主界面Activity
 */
public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	/** 准备就绪 */
	public static boolean ready = false;

	/** 退出间隔Toast */
	Toast exitToast = null;

	/** 按返回键次数 */
	int exitPressCount = 0;

	/** 委托处理消息 */
	Handler handler = new MainActivityHandler(this, Looper.getMainLooper());

	/**
	 * 页卡图标列表
	 */
	private final ImageView[] tabIcons = new ImageView[4];

	/**
	 * 本地设置
	 */
	protected SharedPreferences settings = null;

	/**
	 * 探测易帮城市
	 */
	final void detectYbCity() {

		// area stays null when no city name is known, which skips both the local check and the
		// upload.
		AreaData area = null;
		if (SelmeRenUtil.isNotEmpty(WYLocationUtil.getInstance().getCity())) {
			area = WYAreaUtil.getInstance().findByName(
					WYLocationUtil.getInstance().getCity());
		}

		// Both the existence check and the request use the parent area's id, not the matched
		// area's own id.
		if (area != null) {

			// 如果未找到指定城市的易帮列表
			if (!YbCityDataSqlD.getInstance().existsCity(area.parentId)) {

				// 探测易帮城市网络业务
				DetectYbCityNb nb = new DetectYbCityNb(null, settings,
						area.parentId);
				// 发起网络调用
				new DataUploadCmd(nb).startUpload();
			}
		}
	}

	/**
	 * 去除TabHost的顶部边框特殊化处理
	 * 
	 * @param tabw
	 *            处理widget
	 */
	private void removeTabStrips(TabWidget tabw) {

		// Each side tries the mBottom field name first and falls back to the shorter one; any
		// failure, including neither field existing, is swallowed and the widget keeps its default
		// strips.
		try {
			Field childField;
			try {
				childField = tabw.getClass().getDeclaredField("mBottomLeftStrip");
			} catch (NoSuchFieldException e) {

				// 获得Tab的边框带区域
				childField = tabw.getClass().getDeclaredField("mLeftStrip");
			}

			if (!childField.isAccessible()) {
				// 设置可以访问
				childField.setAccessible(true);
			}

			// 设置去除
			childField.set(tabw, new ColorDrawable());

			Field rightField;
			try {
				rightField = tabw.getClass().getDeclaredField("mBottomRightStrip");
			} catch (NoSuchFieldException e) {

				// 获得Tab的边框带区域
				rightField = tabw.getClass().getDeclaredField("mRightStrip");
			}

			if (!rightField.isAccessible()) {
				// 设置可以访问
				rightField.setAccessible(true);
			}

			rightField.set(tabw, new ColorDrawable());
		} catch (Exception e) {
		}
	}

	/**
	 * 发送重新加载城市信息广播
	 */
	final void sendResetCityBroadcast() {

		Intent intent = new Intent("com.wy.ylq.loginresetcity");
		sendBroadcast(intent);
	}

	/**
	 * 在界面线程显示提示
	 */
	public void showToast(String string) {

		// runOnUiThread lets callers on any thread show a toast; on the UI thread it runs at once.
		runOnUiThread(new MainToastTask(this, string));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& KeyEvent.ACTION_DOWN == event.getAction()) {

			// The first back press only arms the exit: it shows a hint, queues message 100 three
			// seconds later and raises the count, so a later press while the count is non-zero
			// ends the process.
			if (0 == exitPressCount) {

				showToast("再按一次退出");
				// 退出处理
				handler.sendEmptyMessageDelayed(100,
						3000L);
				exitPressCount++;

			} else {

				// Each shutdown step is guarded on its own, so a failure in one still lets the
				// process be killed.
				try {
					WYLocationUtil.getInstance().release();
				} catch (Exception e) {
				}

				try {
					// 结束程序
					MobclickAgent.onKillProcess(this);
				} catch (Exception e) {
				}

				// 结束进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			// Back-key down events stop here and never reach super; other events, including the
			// back key's release, go on to super below.
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置界面资源
		setContentView(2130903041);

		// 获取设置
		settings = this.getSharedPreferences("MSet", MODE_PRIVATE);

		// 初始化页卡图标列表
		for (int i = 0; i < tabIcons.length; i++) {

			tabIcons[i] = new ImageView(this);
			tabIcons[i].setFocusable(false);
		}

		Drawable drawable = getResources().getDrawable(2130837522);
		tabIcons[0].setImageDrawable(drawable);

		drawable = getResources().getDrawable(2130837518);
		tabIcons[1].setImageDrawable(drawable);

		drawable = getResources().getDrawable(2130837510);
		tabIcons[2].setImageDrawable(drawable);

		drawable = getResources().getDrawable(2130837514);
		tabIcons[3].setImageDrawable(drawable);

		// 获取页卡
		TabHost tabHost = getTabHost();

		// 增加广场页卡
		tabHost.addTab(tabHost
				.newTabSpec(String.valueOf(0))
				.setIndicator(tabIcons[0])
				.setContent(new Intent(this, SquareAty.class)));

		// 增加商店页卡
		tabHost.addTab(tabHost
				.newTabSpec(String.valueOf(1))
				.setIndicator(tabIcons[1])
				.setContent(new Intent(this, ShopAty.class)));

		// 增加我的页卡
		tabHost.addTab(tabHost
				.newTabSpec(String.valueOf(2))
				.setIndicator(tabIcons[2])
				.setContent(new Intent(this, MineAty.class)));

		// 增加设置页卡
		tabHost.addTab(tabHost
				.newTabSpec(String.valueOf(3))
				.setIndicator(tabIcons[3])
				.setContent(new Intent(this, SettingAty.class)));

		// 获取页卡panel
		TabWidget tabWidget = getTabWidget();

		// 设置不可获取焦点
		tabWidget.setFocusable(false);

		// 去除Tab的顶端线特殊化修改
		removeTabStrips(tabWidget);

		// The default tab's icon is also disabled directly below, matching what onTabChanged does
		// for a selected tab.
		tabHost.setOnTabChangedListener(this);
		// 默认显示广场页卡
		tabHost.setCurrentTab(0);
		// 广场页卡不可用
		tabIcons[0].setEnabled(false);

		// 设置未准备就绪
		ready = false;

		// 请求位置信息刷新
		WYLocationUtil.requestLocationRefresh(settings,
				new MainLocationListener(this));
	}

	@Override
	public void onTabChanged(String tabId) {

		// Tab ids are String.valueOf of their index, so "2" parses back to 2 and indexes tabIcons;
		// a non-numeric id would throw.
		int i = Integer.valueOf(tabId);

		// 将所有页卡恢复可用状态
		for (ImageView imageView : tabIcons) {

			imageView.setEnabled(true);
		}

		// 选中的页卡不可用
		tabIcons[i].setEnabled(false);
	}
}

/*
 * Hosts one of three square scenes in a frame. The scene is chosen by switchTab or by the option
 * dialog opened from the title or the arrow. SquareSceneBase builds each scene from the current
 * one and the shared uiHandler, and currentScene and currentTab record which one is shown.
 * Broadcasts registered in onCreate reach the scene through the receiver and uiHandler. The helper
 * methods act only when the current scene has the matching type and otherwise do nothing. onCreate
 * also binds SelmeRenService, and onDestroy unregisters the receiver and unbinds it.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.scene.SceneBasic;
import com.wy.ylq.scene.squarescene.DyhdScene;
import com.wy.ylq.scene.squarescene.SquareSceneBase;
import com.wy.ylq.scene.squarescene.TcybScene;
import com.wy.ylq.util.YLQUtil;

import selmeren.SelmeRenService;
import selmeren.aty.BaseAty;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYOptDialog;

/**
 * 广场页卡：同城鱼博、动扬活动、动扬精彩三个场景
 */
public class SquareAty extends BaseAty {

	/** 场景名称，下标与switchTab的参数相同 */
	private static final String[] SCENE_TITLES = { "同城鱼博", "动扬活动", "动扬精彩" };

	/** 广告图，场景显示时设置可见性 */
	public ImageView bannerImage = null;

	/** 场景消息处理，广播也经由它转到场景 */
	Handler uiHandler = new SquareHandler(this, Looper.getMainLooper());

	/** 由SquareServiceConnection设置 */
	SelmeRenService selmeRenService = null;

	/**
	 * The same instance is given to bindService and to unbindService, so it has to be kept in this
	 * field.
	 */
	private ServiceConnection serviceConnection = new SquareServiceConnection(this);

	/**
	 * The context returned by SelmeRenUtil.bindService; null means there is nothing to unbind.
	 */
	private ContextWrapper boundContext = null;

	private BroadcastReceiver receiver = new SquareBroadcastReceiver(this);

	private TextView titleText = null;

	private FrameLayout sceneContainer = null;

	private SceneBasic currentScene = null;

	/**
	 * -1 means no scene is shown yet, so the first switchTab(0) is not skipped as a repeat.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_aty);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setOnClickListener(new SquareSecondClickListener(this));
		findViewById(R.id.square_arrow).setOnClickListener(new SquareThirdClickListener(this));

		ImageView action = (ImageView) findViewById(R.id.iv_title);
		action.setImageResource(R.drawable.wy_ab_add);
		action.setVisibility(View.VISIBLE);
		action.setOnClickListener(new SquareFirstClickListener(this));

		bannerImage = (ImageView) findViewById(R.id.square_banner);
		sceneContainer = (FrameLayout) findViewById(R.id.fl_scene_container);

		// 默认显示同城鱼博
		switchTab(0);

		// The scene is built before the receiver is registered, so currentScene is already set
		// when the first of these nine actions arrives.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wy.ylq.pbybsuccess");
		filter.addAction("com.wy.ylq.loginresetcity");
		filter.addAction("com.wy.ylq.pbylqatysuccess");
		filter.addAction("com.wy.ylq.delyb");
		filter.addAction("com.wy.ylq.delylqaty");
		filter.addAction("com.wy.ylq.rfcomment");
		filter.addAction("com.wy.ylq.rfpraise");
		filter.addAction("com.wy.ylq.rfview");
		filter.addAction("com.wy.ylq.rfuserinfo");
		registerReceiver(receiver, filter);

		// 绑定服务，连接后注册或登录并检查更新
		boundContext = SelmeRenUtil.bindService(this, serviceConnection, SelmeRenService.class);
	}

	/**
	 * 切换场景：0 同城鱼博，1 动扬活动，2 动扬精彩
	 */
	final void switchTab(int index) {
		// Choosing the scene already shown does nothing, so it is not built again.
		if (index == currentTab) {
			return;
		}
		if (index == 0) {
			// Each helper gets the current scene and returns the one to keep as current.
			currentScene = SquareSceneBase.showTcybScene(this, sceneContainer, currentScene, uiHandler);
		} else if (index == 1) {
			currentScene = SquareSceneBase.showActivityScene(this, sceneContainer, currentScene, uiHandler);
		} else if (index == 2) {
			currentScene = SquareSceneBase.showCourseScene(this, sceneContainer, currentScene, uiHandler);
		} else {
			// An index outside 0 to 2 leaves the scene, tab and title unchanged, which also keeps
			// SCENE_TITLES[index] in range.
			return;
		}
		currentTab = index;
		titleText.setText(SCENE_TITLES[index]);
	}

	/**
	 * 场景选择对话框
	 */
	final void showOptDialog() {
		WYOptDialog dialog = new WYOptDialog(this);
		dialog.setContentView(R.layout.square_opt_dialog);
		// Each option listener gets the dialog as well as the activity, so it can dismiss it.
		dialog.findViewById(R.id.square_opt_0).setOnClickListener(new SquareOptionZeroListener(this, dialog));
		dialog.findViewById(R.id.square_opt_1).setOnClickListener(new SquareOptionOneListener(this, dialog));
		dialog.findViewById(R.id.square_opt_2).setOnClickListener(new SquareOptionTwoListener(this, dialog));
		dialog.findViewById(R.id.square_opt_cancel).setOnClickListener(new SquareDialogDismissListener(this, dialog));
		dialog.show();
	}

	/**
	 * 右上按钮：在当前场景发布（鱼博需登录，活动需Vip）
	 */
	final void shareCurrentScene() {
		// Any other scene type publishes nothing when the button is tapped.
		if (currentScene instanceof TcybScene) {
			YLQUtil.checkLoginForPublishYb(this, settings);
		} else if (currentScene instanceof DyhdScene) {
			YLQUtil.checkVipForPublishYlq(this, settings);
		}
	}

	/** loginresetcity：按定位城市选择鱼博城市 */
	final void pauseCurrentScene() {
		if (currentScene instanceof TcybScene) {
			((TcybScene) currentScene).locateCity();
		}
	}

	/** pbybsuccess：刷新最新鱼博 */
	final void resumeCurrentScene() {
		if (currentScene instanceof TcybScene) {
			((TcybScene) currentScene).refreshIfCityChanged();
		}
	}

	/** pbylqatysuccess：重新加载活动 */
	final void stopDyhdScene() {
		if (currentScene instanceof DyhdScene) {
			((DyhdScene) currentScene).reloadFirstPage();
		}
	}

	/** delyb：重新加载鱼博列表 */
	final void stopTcybScene() {
		if (currentScene instanceof TcybScene) {
			((TcybScene) currentScene).reloadTabs();
		}
	}

	/** delylqaty：从缓存刷新活动列表 */
	final void startDyhdScene() {
		if (currentScene instanceof DyhdScene) {
			((DyhdScene) currentScene).refreshAdapter();
		}
	}

	/** rfcomment、rfpraise、rfview、rfuserinfo：重新加载鱼博列表 */
	final void stopTcybSceneOnBack() {
		if (currentScene instanceof TcybScene) {
			((TcybScene) currentScene).reloadTabs();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 场景先恢复，再清除刷新标志
		if (currentScene != null) {
			// The guard covers the case where no scene has been built.
			currentScene.onResume();
		}
		YLQUtil.clearEnabledFlag(0);
	}

	@Override
	protected void onDestroy() {
		// Each step has its own try, so a failure while unregistering does not stop the unbind.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		try {
			if (boundContext != null) {
				boundContext.unbindService(serviceConnection);
				// Cleared so that a second call does not unbind again.
				boundContext = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}

/*
 * Keeps the owning MineAty typed as MineAty for the tabs and provides a shared login check.
 * checkLogin returns true when logged in. Otherwise it shows a toast and returns false.
 */
package com.wy.ylq.minetab;

import com.wy.ylq.MineAty;
import com.wy.ylq.util.YLQUtil;

import selmeren.view.TabBase;

/***
 * “我的”页面各Tab的基类
 */
public class MineTabBase extends TabBase {
	protected MineAty activity = null;

	public MineTabBase(MineAty mineAty) {
		super(mineAty);
		activity = mineAty;
	}

	@Override
	protected void initView() {
		// 初始化Tab界面，由子类覆盖
	}

	@Override
	protected void loadData() {
		// 加载数据，由子类覆盖
	}

	public boolean checkLogin() {
		boolean ret = true;
		if (!YLQUtil.isLoggedIn(aty.getContext())) {
			ret = false;
			aty.showToast("");
		}
		return ret;
	}
}

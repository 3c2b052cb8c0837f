/*
 * Base for home page tabs: keeps the activity as a HomePageAty in pageAty and gives empty initView
 * and loadData defaults.
 */
package com.wy.ylq.homepagetab;

import com.wy.ylq.HomePageAty;

import selmeren.view.TabBase;

public class HomePageTabBase extends TabBase {

	protected HomePageAty pageAty = null;

	public HomePageTabBase(HomePageAty paramActivity) {
		super(paramActivity);
		this.pageAty = paramActivity;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void loadData() {
	}
}

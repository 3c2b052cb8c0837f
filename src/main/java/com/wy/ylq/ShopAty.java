/*
 * Shows shops on a two-page pager, city first and local second, with two tab headers and a search
 * button. Header taps only move the pager. Page changes come back through onPageSelected, which
 * records currentPage and marks the matching header. On resume every tab in tabs is resumed, then
 * clearEnabledFlag gets 1.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.wy.ylq.shoptab.CityShopTab;
import com.wy.ylq.shoptab.LocalShopTab;
import com.wy.ylq.util.YLQUtil;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.view.SWViewPaper;
import selmeren.view.TabBase;

/**
 * 商家Activity
 */
public class ShopAty extends BaseAty implements ViewPager.OnPageChangeListener {

	/**
	 * 当前页数
	 */
	private int currentPage = 0;

	/**
	 * 分页列表: 0 is the city tab, 1 the local tab.
	 */
	ArrayList tabs = new ArrayList();

	/**
	 * Set in onCreate; showCityTab and showLocalTab read it.
	 */
	private SWViewPaper viewPager = null;

	/**
	 * 城市商家Tab
	 */
	private TextView cityTabView;

	/**
	 * 附近商家Tab
	 */
	private TextView localTabView;

	private void selectTab(int index) {
		// selectTab is the only place that sets currentPage, so the value follows the pager rather
		// than the taps.
		currentPage = index;
		cityTabView.setSelected(index == 0);
		localTabView.setSelected(index == 1);
	}

	final void showCityTab() {
		// When the page is already showing, setCurrentItem is skipped.
		if (currentPage != 0) {
			viewPager.setCurrentItem(0);
		}
	}

	final void showLocalTab() {
		if (currentPage != 1) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_aty);

		cityTabView = (TextView) findViewById(R.id.shop_city_tab);
		localTabView = (TextView) findViewById(R.id.shop_local_tab);
		cityTabView.setOnClickListener(new ShopBackClickListener(this));
		localTabView.setOnClickListener(new ShopSecondClickListener(this));
		findViewById(R.id.shop_search_btn).setOnClickListener(new ShopSearchListener(this));

		viewPager = (SWViewPaper) findViewById(R.id.tab_pager);
		// The order of adding gives the page index: city at 0 and local at 1, matching the checks
		// in selectTab.
		tabs.add(new CityShopTab(this));
		tabs.add(new LocalShopTab(this));
		viewPager.setAdapter(new ShopPagerAdapter(this));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		// Setting item 0 on a new pager fires no onPageSelected, so the headers are marked here.
		selectTab(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		selectTab(arg0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every page is resumed, not only the visible one.
		for (int i = 0; i < tabs.size(); i++) {
			((TabBase) tabs.get(i)).onResume();
		}
		YLQUtil.clearEnabledFlag(1);
	}
}

/*
 * Pages HomePageAty's tabs. Each page object is the tab's own view, so isViewFromObject is a plain
 * identity check. Adding a page calls loadOnce before inserting the view, and removing a page
 * takes the view out and then pauses the tab.
 */
package com.wy.ylq;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import selmeren.view.TabBase;

class HomePagerAdapter extends PagerAdapter {
	
	final HomePageAty activity;
	
	HomePagerAdapter(HomePageAty activity) {
		this.activity = activity;
	}

	@Override
	public void startUpdate(View arg0) {
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A position past the current tab list removes nothing.
		if (activity.tabs.size() > position) {
			container.removeView(((TabBase) activity.tabs.get(position)).getView());
			((TabBase) activity.tabs.get(position)).onPause();
		}
	}

	@Override
	public int getCount() {
		return activity.tabs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (activity.tabs.size() > position) {
			((TabBase) activity.tabs.get(position)).loadOnce();
			view = ((TabBase) activity.tabs.get(position)).getView();
			// Index 0 puts the page view first in the container's child order.
			container.addView(view, 0);
		}
		// Null is returned when the position has no tab.
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}

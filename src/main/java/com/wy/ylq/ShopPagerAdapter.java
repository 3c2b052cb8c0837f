/*
 * Feeds the shop screen's tabs into a ViewPager. Each page is a TabBase's view: the tab is loaded
 * once when the pager instantiates the page and paused when the pager destroys it.
 */
package com.wy.ylq;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import selmeren.view.TabBase;

class ShopPagerAdapter extends PagerAdapter {
	final ShopAty activity;
	ShopPagerAdapter(ShopAty activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return activity.tabs.size();
	}
	
	@Override
	public void startUpdate(View v) {
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View child = null;
		// A position past the end of tabs adds nothing and returns null.
		if(activity.tabs.size()>position){
			((TabBase) activity.tabs.get(position)).loadOnce();
			child = ((TabBase) activity.tabs.get(position)).getView();
			container.addView(child,0);
		}
		// The tab's own view is returned as the page key, which the identity check in
		// isViewFromObject relies on.
		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(activity.tabs.size()>position){
			container.removeView(((TabBase) activity.tabs.get(position)).getView());
			((TabBase) activity.tabs.get(position)).onPause();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}

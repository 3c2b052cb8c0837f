/*
 * Pager adapter whose pages are the TabBase entries in scene.tabs, using each tab's view as both
 * the page and its key.
 */
package com.wy.ylq.scene.squarescene;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import selmeren.view.TabBase;

class TabPagerAdapter extends PagerAdapter{

	final TcybScene scene;
	
	TabPagerAdapter(TcybScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions beyond the tab list are ignored. For a position in range, the tab's view is
		// removed from the container first and the tab is paused after that.
		if(scene.tabs.size() > position){
			container.removeView(((TabBase) scene.tabs.get(position)).getView());
			((TabBase) scene.tabs.get(position)).onPause();
		}
	}

	@Override
	public int getCount() {
		return scene.tabs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// An out-of-range position adds nothing and returns null. Otherwise loadOnce runs before
		// the tab's view is fetched and inserted at index 0.
		if(scene.tabs.size() > position){
			((TabBase) scene.tabs.get(position)).loadOnce();
			view = ((TabBase) scene.tabs.get(position)).getView();
			container.addView(view, 0);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the tab's view itself as the
		// key.
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(View container) {
	}

}

/*
 * Supplies MineAty's tab views to a ViewPager, with the page count taken from aty.tabs. Each
 * page's view is itself the page key, so isViewFromObject compares by identity.
 */
package com.wy.ylq;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MineAtyPagerAdapter extends PagerAdapter {

	final MineAty aty;

	MineAtyPagerAdapter(MineAty aty) {
		this.aty = aty;
	}

	public int getCount() {
		return aty.tabs.size();
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions at or beyond the current tab count are skipped so that a shorter tabs list
		// does not make get throw.
		if (aty.tabs.size() > position) {
			container.removeView(aty.tabs.get(position).getView());
			aty.tabs.get(position).onPause();
		}
	}

	public Object instantiateItem(ViewGroup view, int position) {
		View ret = null;
		if (aty.tabs.size() > position) {
			// loadOnce runs every time a page is created, before the page's view is inserted at
			// index 0.
			aty.tabs.get(position).loadOnce();
			ret = aty.tabs.get(position).getView();
			view.addView(ret, 0);
		}
		return ret;
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	};

	public void startUpdate(View view) {
	};

}

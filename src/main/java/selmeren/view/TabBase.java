/*
 * Base for a tab page: subclasses build their view in initView, and loadOnce runs loadData on its
 * first call only.
 */
package selmeren.view;

import android.view.View;

import selmeren.aty.BaseAty;

public abstract class TabBase {
	public BaseAty aty = null;
	protected View view = null;
	protected boolean pending = true;
	
	public TabBase(BaseAty aty) {
		this.aty = aty;
		
		this.pending = true;
		// Called from the constructor, before any subclass field initializers have run.
		initView();
	}
	
	public View getView() {
		return this.view;
	}
	
	public void loadOnce() {
		if (pending == true) {
			pending = false;
			loadData();
		}
	}
	
	protected abstract void initView();
	protected abstract void loadData();
	public void onPause(){};
	public void onResume() {};
}

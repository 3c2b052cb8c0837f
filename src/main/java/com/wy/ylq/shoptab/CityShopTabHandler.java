/*
 * Runs on the main looper and applies the outcome of CityShopTab's network requests to its list,
 * dispatching on the message codes that the tab posts.
 */
package com.wy.ylq.shoptab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class CityShopTabHandler extends Handler {

	final CityShopTab tab;
	
	CityShopTabHandler(CityShopTab tab, Looper looper) {
		super(looper);
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 100: // refresh failed with a network error
			tab.refreshList.finishNetworkError();
			break;
		case 101: // refresh finished
			// Only a HasMoreState whose text is "200" counts as success. In that case the store is
			// reread, the refresh is finished, and a count of "1" turns the footer on.
			if(msg.obj instanceof HasMoreState){
				HasMoreState state =(HasMoreState)msg.obj;
				if(state.text.equals("200")){
					tab.refreshAdapter();
					tab.refreshList.finishRefreshSuccess();
					if(state.count.equals("1")){
						tab.refreshList.setFooterEnabled(true);
					}else{
						tab.refreshList.setFooterEnabled(false);
					}
				}else{
					tab.refreshList.finishRefreshFailure();
				}
			}else{
				tab.refreshList.finishRefreshFailure();
			}
			break;
		case 102: // load more finished
			// The footer is removed first, so a load-more ends even when the reply is not a
			// success; the list itself is then left untouched.
			tab.refreshList.removeFooter();
			if(msg.obj instanceof HasMoreState){
				HasMoreState state =(HasMoreState)msg.obj;
				if(state.text.equals("200")){
					tab.refreshAdapter();
					if(state.count.equals("1")){
						tab.refreshList.setFooterEnabled(true);
					}else{
						tab.refreshList.setFooterEnabled(false);
					}
				}
			}
			break;
		// Posted by loadData. reloadShops uses refreshList, so that field must already be set.
		case 103:
			tab.reloadShops();
			break;
		case 104: // load more failed with a network error
			tab.aty.showToast("网络错误");
			tab.refreshList.removeFooter();
			break;
		case 105:
			tab.aty.showToast("网络错误");
			break;
		}
	}
	
}

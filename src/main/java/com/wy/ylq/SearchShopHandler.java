/*
 * Updates the shop search screen from posted codes. Code 100 is a network failure, 101 is a search
 * reply, and 102 means the result callback has already replaced the shop list.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import selmeren.net.HasMoreState;
import selmeren.util.SelmeRenUtil;

class SearchShopHandler extends Handler{
	final SearchShopAty activity;
	SearchShopHandler(SearchShopAty activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:activity.progressBar.setVisibility(View.GONE);
		activity.showToast("网络错误");
			break;
		case 101:activity.progressBar.setVisibility(View.GONE);
		if(msg.obj instanceof HasMoreState){
			HasMoreState temp = (HasMoreState) msg.obj;
			if(temp.text.equals("200")){
				activity.adapter.notifyDataSetChanged();
				// A "200" reply with an empty shop list refreshes silently, and only a non-empty
				// list shows the completion toast.
				if(!SelmeRenUtil.isEmpty(activity.shops)){
					activity.showToast("搜索完毕");
				}
			}else{
				activity.showToast("搜索失败");
			}
		}else{
			activity.showToast("搜索失败");
		}
			break;
		case 102:
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}

}

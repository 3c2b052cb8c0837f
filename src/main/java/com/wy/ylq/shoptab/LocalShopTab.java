/*
 * Lists the shops stored in LocalShopDataSqlD, nearest first, in a pull-to-refresh list that has
 * no load-more listener. The delayed first load clears the store and fetches through
 * GetLocalShopsNb. A pull-down first asks WYLocationUtil for a location refresh, with a
 * LocalShopRefreshListener for this tab. Replies are posted as numbered messages to
 * LocalShopTabHandler on the main looper, which calls refreshAdapter to reread the store, measure
 * each shop's distance and sort. Starting a request marks the previous one with useFlag so that
 * its late callbacks are dropped.
 */
package com.wy.ylq.shoptab;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.ShopAty;
import com.wy.ylq.data.ShopData;
import com.wy.ylq.net.GetLocalShopsNb;
import com.wy.ylq.wysql.LocalShopDataSqlD;

import java.util.ArrayList;
import java.util.Collections;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYLocationUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;

public class LocalShopTab extends ShopTabBase implements NetBusinessListener, WYRefreshList$PullDownRefreshListener{
	
	private WYNetBase netRequest = null;
	
	ArrayList shops = new ArrayList();
	
	WYRefreshList refreshList = null;
	
	LocalShopTab$MainAdapter adapter = null;
	
	/**
	 * Shown only while the store is empty. loadData sets it before adapter, and refreshAdapter
	 * relies on that order because it uses this field once adapter is non-null.
	 */
	private TextView emptyView = null;
	
	private Handler handler;

	public LocalShopTab(ShopAty activity) {
		super(activity);
		handler = new LocalShopTabHandler(this, Looper.getMainLooper());
	}

	@Override
	protected void initView(){
		view = aty.getLayoutInflater().inflate(R.layout.local_shop_fragment, null);
	}
	
	@Override
	public void onBegin(WYNetBase request, Object arg1) {}
	
	@Override
	public void onEnd(WYNetBase request, Object arg1) {}
	
	@Override
	public void onRefresh() {
		if(refreshList != null){
			// The spinner starts before the location request is made.
			refreshList.setRefreshing();
			WYLocationUtil.requestLocationRefresh(aty.getSettings(), new LocalShopRefreshListener(this));
		}
	}
	
	@Override
	public void onFail(WYNetBase request, Object arg1) {}
	
	@Override
	protected void loadData() {
		emptyView = (TextView) view.findViewById(R.id.tv_no_content);
		refreshList = (WYRefreshList) view.findViewById(R.id.wyrl_main);
		adapter = new LocalShopTab$MainAdapter(this, aty);
		refreshList.setAdapter(adapter);
		refreshList.setPullDownListener(this);
		refreshList.setOnItemClickListener(new LocalItemClickListener(this));
		refreshAdapter();
		// 103: reload the local shops once the view is set up
		handler.sendEmptyMessageDelayed(103, 10);
	}
	
	@Override
	public void onResult(WYNetBase request, Object arg1) {
		if(!request.useFlag){
			if(request.getName().equals("GetLocalShopsNb")){
				// 0 marks a refresh request, 1 a load-more request
				if(request.retryCount == 0){
					handler.obtainMessage(101, arg1).sendToTarget();
				}else if(1 == request.retryCount){
					handler.obtainMessage(102, arg1).sendToTarget();
				}
			}
		}
	}
	
	protected void loadLocalShops() {
		// Returns without touching the store when there is no TSData.
		TSData tsData = SelmeRenUtil.getTSData(531, -1, 0);
		if (tsData != null) {
			LocalShopDataSqlD.getInstance().reset();
			tsData.syncCount = 0;
			requestShops(tsData);
		}
	}
	
	/**
	 * Package-visible, unlike the private version in CityShopTab. It uses refreshList, so it is
	 * only valid after loadData.
	 */
	final void requestShops(TSData tsData) {
		if (tsData != null) {
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			refreshList.setRefreshing();
			netRequest = new GetLocalShopsNb(this, aty.getSettings(), tsData.syncCount, 0, 0);
			DataUploadCmd cmd = new DataUploadCmd(netRequest);
			cmd.startUpload();
		}
	}
	
	@Override
	public void onCancel(WYNetBase request, Object arg1) {
		// Same cancel mapping as the city tab. With no pull-up listener registered, 104 comes only
		// if a request with retryCount 1 is cancelled.
		if(!request.useFlag){
			if(request.getName().equals("GetLocalShopsNb")){
				if(request.retryCount == 0){
					handler.sendEmptyMessage(100);
				}else if(1 == request.retryCount){
					handler.sendEmptyMessage(104);
				}else{
					handler.sendEmptyMessage(105);
				}
			}else{
				handler.sendEmptyMessage(105);
			}
		}
	}

	public void refreshAdapter(){
		if(adapter != null){
			shops = LocalShopDataSqlD.getInstance().listAll();
			if (SelmeRenUtil.hasItems(shops)) {
				// Each shop's rating is overwritten with its distance from the current location,
				// and DistanceComparator then sorts the list on that value.
				for (ShopData data : (ArrayList<ShopData>) shops) {
					data.rating = WYLocationUtil.distanceTo(data.latitude, data.longitude);
				}
				Collections.sort(shops, new DistanceComparator(this));
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(refreshList != null){
    		if(!refreshList.isRefreshing()){
    		}
		}
	}
}

/*
 * Shows the shops stored in ShopDataSqlD in a pull-to-refresh list and keeps them in step with the
 * server through GetShopsNb requests. A pull-down or the delayed first load clears the store and
 * requests the list again, while a pull-up asks for more after the last shop shown. Network
 * callbacks post numbered messages to CityShopTabHandler on the main looper, which rereads the
 * store through refreshAdapter and updates the list state. Only the latest request counts:
 * starting another one marks the old one with useFlag so its callbacks are dropped.
 */
package com.wy.ylq.shoptab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.R;
import com.wy.ylq.ShopAty;
import com.wy.ylq.data.ShopData;
import com.wy.ylq.net.GetShopsNb;
import com.wy.ylq.wysql.ShopDataSqlD;

import java.util.ArrayList;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class CityShopTab extends ShopTabBase implements NetBusinessListener, WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener{
	
	/**
	 * Holds the request whose callbacks are still acted on, and is replaced on each new request.
	 */
	private WYNetBase netRequest = null;
	
	/**
	 * refreshAdapter replaces this list wholesale with a fresh list from the store; it is never
	 * edited in place here.
	 */
	ArrayList shops = new ArrayList();
	
	WYRefreshList refreshList = null;
	
	/**
	 * Stays null until loadData runs, so refreshAdapter does nothing before then.
	 */
	CityShopTab$MainAdapter adapter = null;
	
	private Handler handler;

	public CityShopTab(ShopAty activity) {
		super(activity);
		handler = new CityShopTabHandler(this, Looper.getMainLooper());
	}

	@Override
	protected void initView(){
		view = aty.getLayoutInflater().inflate(R.layout.city_fragment, null);
	}
	
	@Override
	public void onBegin(WYNetBase request, Object arg1) {}

	@Override
	public void onLoadMore() {
		loadMoreShops();
	}
	
	@Override
	public void onEnd(WYNetBase request, Object arg1) {}
	
	@Override
	public void onRefresh() {
		if(refreshList != null){
			ShopDataSqlD.getInstance().reset();
			// Unlike reloadShops, this keeps the syncCount of the latest TSData instead of zeroing
			// it. A null TSData sends no request.
			requestShops(SelmeRenUtil.getLatestTSData(530, -1, 0));
		}
	}
	
	@Override
	public void onFail(WYNetBase request, Object arg1) {}
	
	@Override
	protected void loadData() {
		refreshList = (WYRefreshList) view.findViewById(R.id.wyrl_main);
		adapter = new CityShopTab$MainAdapter(this, aty);
		refreshList.setAdapter(adapter);
		refreshList.setPullDownListener(this);
		refreshList.setPullUpListener(this);
		refreshList.setOnItemClickListener(new CityItemClickListener(this));
		refreshAdapter();
		// Fifteen or more stored shops enable the load-more footer, while with 14 it stays off
		// until a server reply reports more.
		if(shops.size() >= 15){
			refreshList.setFooterEnabled(true);
		}else{
			refreshList.setFooterEnabled(false);
		}
		// 103: reload the shops once the view is set up
		handler.sendEmptyMessageDelayed(103, 10);
	}
	
	@Override
	public void onResult(WYNetBase request, Object arg1) {
		// Replies from superseded requests are ignored.
		if(!request.useFlag){
			if(request.getName().equals("GetShopsNb")){
				// 0 marks a refresh request, 1 a load-more request
				if(request.retryCount == 0){
					handler.obtainMessage(101, arg1).sendToTarget();
				}else if(1 == request.retryCount){
					handler.obtainMessage(102, arg1).sendToTarget();
				}
			}
		}
	}
	
	protected void reloadShops() {
		TSData tsData = SelmeRenUtil.getTSData(530, -1, 0);
		if (tsData != null) {
			ShopDataSqlD.getInstance().reset();
			// syncCount is zeroed right after the store is cleared, so the request is sent with 0.
			tsData.syncCount = 0;
			requestShops(tsData);
		}
	}
	
	private void requestShops(TSData tsData) {
		if (tsData != null) {
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			// refreshList is used without a null check, so this must run only after loadData has
			// set it.
			refreshList.setRefreshing();
			netRequest = new GetShopsNb(this, aty.getSettings(), tsData.syncCount, 0, 0);
			DataUploadCmd cmd = new DataUploadCmd(netRequest);
			cmd.startUpload();
		}
	}
	
	private void loadMoreShops() {
		TSData tsData = SelmeRenUtil.getLatestTSData(530, -1, 1);
		// Needs at least one shop, because the sync time comes from the last shop's lastModifiedLong.
		// With an empty list no request is sent.
		if (tsData != null && SelmeRenUtil.hasItems(shops)) {
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			// Passes 1 where requestShops passes 0, together with a sync time built from tsData
			// and the store's count of undeleted shops.
			netRequest = new GetShopsNb(this, aty.getSettings(),
					SelmeRenUtil.getSyncTime(tsData, ((ShopData)shops.get(shops
					.size() - 1)).lastModifiedLong), 1, ShopDataSqlD.getInstance().countUndeleted());
			DataUploadCmd cmd = new DataUploadCmd(netRequest);
			cmd.startUpload();
		}
	}
	
	@Override
	public void onCancel(WYNetBase request, Object arg1) {
		// A cancelled live request becomes a message: a refresh gives 100 and a load-more gives
		// 104. Any other retryCount or request name gives 105, which only shows a toast.
		if(!request.useFlag){
			if(request.getName().equals("GetShopsNb")){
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
			shops = ShopDataSqlD.getInstance().listAll();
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

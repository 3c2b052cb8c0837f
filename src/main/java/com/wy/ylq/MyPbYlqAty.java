/*
 * Activity that lists the current user's published activities. onCreate wires the list, shows rows
 * from the local store, sets the footer and registers a refresh receiver. Pulling down resets the
 * local store and requests page one. Pulling up asks for the next page, keyed on the last item.
 * Network callbacks carry only message codes and bindData to a main-looper handler, chosen by
 * request name and retryCount. The request field holds the current list request; replacing it sets
 * useFlag on the old one, so its late callbacks are ignored.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.DelYlqAtyNb;
import com.wy.ylq.net.GetYlqAtyMineNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YlqAtyDataMineSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYListItemDialog;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

/**
 * 活动
 */
public class MyPbYlqAty extends BaseAty implements NetBusinessListener,
                    WYRefreshList$PullDownRefreshListener,WYRefreshList$PullUpRefreshListener{
	/**网络请求*/
	protected WYNetBase request = null;
	/**活动数据*/
	protected ArrayList<YlqAtyData> items = new ArrayList<YlqAtyData>();
	/**刷新列表*/
	protected WYRefreshList refreshList = null;
	/**适配器*/
	protected MyPbYlqAty$MainAdapter adapter = null;
	/**对话框*/
	WYListItemDialog itemDialog = null;
	/**操作句柄*/
	protected Handler handler = new MyPbYlqAtyHandler(this, Looper.getMainLooper());
	/**广播器*/
	private BroadcastReceiver refreshReceiver = new MyPbYlqAtyRefreshReceiver(this);
	/**
	 * 删除活动
	 */
	void deleteYlqAty(YlqAtyData d){
		if (d != null) {
			// A null item or a busy activity means nothing is sent and no progress is shown.
			if((!rejectIfBusy())){
				this.showDefaultProgress();
				DelYlqAtyNb nb = new DelYlqAtyNb(MyPbYlqAty.this, getSettings(), d);
				DataUploadCmd cmd = new DataUploadCmd(nb);
				cmd.startUpload();
			}
		}
	}
	/**
	 * 刷新并请求我发布的活动
	 */
	private void requestMyList(TSData d){
		if (d != null) {
			if (request != null) {
				// onCancel and onResult skip any request whose useFlag is set, so the superseded
				// request can no longer update the list.
				request.useFlag = true; // 让数据无效
			}
			refreshList.setRefreshing();
			request = new GetYlqAtyMineNb(MyPbYlqAty.this, getSettings(), d.syncCount, 0, 0L);
			DataUploadCmd cmd = new DataUploadCmd(request);
			cmd.startUpload();
		}
	}
	/**
	 * 重新加载第一页
	 */
	final void reloadFirstPage() {
		// Routed through onRefresh, so it does nothing until onCreate has set refreshList.
		onRefresh();
	}
    
    final void openYlqPage(){
    	YLQUtil.checkVipForPublishYlq(this, settings);
    }
    
	@Override
	public void onBegin(WYNetBase request, Object bindData) {
	}
	@Override
	public void onEnd(WYNetBase request, Object bindData) {
	}
	@Override
	public void onCancel(WYNetBase request, Object bindData) {
		// 消息码由 MyPbYlqAtyHandler 处理
		if (!request.useFlag) {
		// Cases: a list request with retryCount 0 sends 100, 1 sends 104, and any other value
		// sends 105. A delete request sends 107, and any other name also sends 105.
		if (request.getName().equals("GetYlqAtyMineNb")==true) {
			if (request.retryCount == 0) {
				handler.sendEmptyMessage(100);
			} else {
				if (1 == request.retryCount) {
					handler.sendEmptyMessage(104);
				} else {
					handler.sendEmptyMessage(105);
				}
			}
		} else if (request.getName().equals("DelYlqAtyNb")==true) {
			handler.sendEmptyMessage(107);
		} else {
			handler.sendEmptyMessage(105);
		}
		}
	}
	@Override
	public void onResult(WYNetBase request, Object bindData) {
		// Stale requests are dropped. A list request whose retryCount is neither 0 nor 1 posts
		// nothing here.
		if (!request.useFlag) {
			if (request.getName().equals("GetYlqAtyMineNb")==true) {
				if (request.retryCount == 0) {
					handler.obtainMessage(101,bindData).sendToTarget();
				} else {
					if (1 == request.retryCount) {
						handler.obtainMessage(102,bindData).sendToTarget();
					}
				}
			} else if (request.getName().equals("DelYlqAtyNb")==true) {
				// The delete result's bindData travels with the message for the handler.
				handler.obtainMessage(108,bindData).sendToTarget();
			}
		}
	}
	@Override
	public void onFail(WYNetBase request, Object bindData) {
	}
	
	
	
	@Override
	public void onRefresh() {
		if (refreshList != null) {
			// The local store is reset before the new first-page request.
			YlqAtyDataMineSqlD.getInstance().reset();
			requestMyList(SelmeRenUtil.getSyncData(529L, -1L, 0L));
		}
	}
	@Override
	public void onLoadMore() {
		loadMoreMine();
	}

	protected void loadFirstPage() {
		// Unlike onRefresh, this uses findSyncData and zeroes syncCount, so the first page starts
		// again from 0. If no sync data is found, nothing is requested.
		TSData d = SelmeRenUtil.findSyncData(529L, -1L, 0L);
		if (d != null) {
			YlqAtyDataMineSqlD.getInstance().reset();
			d.syncCount = 0L;
			requestMyList(d);
		}
	}

	/**
	 * 从数据库里加载我发布的活动
	 */
	public void loadLocalData() {
		if (adapter != null) {
			// This replaces the items reference. Rows still see it because the adapter and rows
			// read owner.items each time.
			items = YlqAtyDataMineSqlD.getInstance().loadMine(settings);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void loadMoreMine(){
		TSData d = SelmeRenUtil.getSyncData(529L, -1L, 1L);
		// Load-more needs at least one item, because the last item's lastModifiedLong feeds getNextSyncCount.
		if (d != null && SelmeRenUtil.hasItems(items)) {
			if (request != null) {
				request.useFlag = true; // 让数据无效
			}
			// The next sync count is derived from the last item's lastModifiedLong. The last
			// argument is how many local rows the current user created.
			request = new GetYlqAtyMineNb(MyPbYlqAty.this, 
					getSettings(), SelmeRenUtil.getNextSyncCount(d, items.get(items.size() - 1).lastModifiedLong), 
					1,
					YlqAtyDataMineSqlD.getInstance().countByCreator(YLQUtil.getCurrentUserId(settings)));
			DataUploadCmd cmd = new DataUploadCmd(request);
			cmd.startUpload();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    this.setContentView(R.layout.act_ylqaty_mine);  
	    TextView title = (TextView)findViewById(R.id.bar_tv_title);
	    title.setText("我发布的活动");
	    //返回
	    ImageView back = (ImageView)findViewById(R.id.bar_iv_left);
	    back.setImageResource(R.drawable.icon_back);
	    back.setVisibility(View.VISIBLE);
	    back.setOnClickListener(new MyPbYlqAtyFirstClickListener(this));
	    //操作
	    ImageView dot = (ImageView)findViewById(R.id.bar_iv_right);
	    dot.setImageResource(R.drawable.yulanew);
	    dot.setVisibility(View.VISIBLE);
	    dot.setOnClickListener(new MyPbYlqAtySecondClickListener(this));
	    refreshList = (WYRefreshList)findViewById(R.id.lv_ylqaty_mine);
	    adapter = new MyPbYlqAty$MainAdapter(this, this);
	    refreshList.setAdapter(adapter);
	    refreshList.setPullDownListener(this);
        refreshList.setPullUpListener(this);
        refreshList.setOnItemClickListener(new MyPbYlqAtyItemClickListener(this));
	    loadLocalData();
	    // For example, 15 or more local rows enable the load-more footer, while 14 disable it.
	    if (items.size() >= 15) {// 满页，
			refreshList.setFooterEnabled(true);
		} else {// 未满页
			refreshList.setFooterEnabled(false);
		}
	    //注册广播
	    final IntentFilter filter = new IntentFilter();
	    filter.addAction("com.wy.ylq.pbylqatysuccess");
		// The receiver registered here is unregistered in onDestroy.
		registerReceiver(refreshReceiver, filter);
	    // Message 103 is posted 10 ms later, so the handler sees it after onCreate has returned.
	    handler.sendEmptyMessageDelayed(103,10L);
    }

	@Override
	protected void onDestroy() {
		if (refreshReceiver != null) {
			try {
				// Any unregister exception is swallowed so super.onDestroy still runs.
				unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}

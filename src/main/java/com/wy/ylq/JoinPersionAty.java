/*
 * Lists the members who signed up for the activity held by YlqDataManager, closing at once if none
 * is set. Rows come from the local JoinAtyDataSqlD table through refreshItems. Pull-down deletes
 * the local rows for the activity and requests the first page through GetJoinDataNb; pull-up
 * requests the next page using the last row's lastModifiedLong. Only one request counts at a time:
 * a new one sets useFlag on the previous, and callbacks carrying useFlag are dropped. Results and
 * cancels reach a main-looper handler as numbered messages, with retryCount 0 read as refresh and
 * 1 as load-more.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.GetJoinDataNb;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.JoinAtyDataSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class JoinPersionAty  extends BaseAty implements NetBusinessListener, WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener{
	
	
	/**当前活动*/
	
	YlqAtyData activityData = null;
	
	
	/**最近的一条请求。*/
	
	private WYNetBase pendingRequest = null;
	
	
	/**主线程消息处理*/
	private Handler handler = new JoinPersionHandler( this, Looper.getMainLooper());
	
	/**
	 * Replaced as a whole by refreshItems; the adapter and the row views read it by position.
	 */
	ArrayList items = new ArrayList();
	
	
	
	WYRefreshList refreshList = null;
	
	
	JoinPersionAty$MainAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.join_persion_aty);
		
		
		this.activityData = YlqDataManager.getInstance().getAtyData();
		
		if( null == activityData){
			finishWithAnim();
			return;
		}
		
		
		
		TextView actionTitleText = ((TextView) findViewById( R.id.a_title_text));
		
		actionTitleText.setText("报名成员");
		
		
		ImageView leftImageButton = (ImageView) findViewById( R.id.a_left_image);
		leftImageButton.setImageResource(R.drawable.aty_back_button);
		leftImageButton.setVisibility(View.VISIBLE);
		leftImageButton.setOnClickListener(new JoinPersionClickListener( this));
		
		
		
		
		this.refreshList = (WYRefreshList) findViewById( R.id.aty_list);
		
		adapter = new JoinPersionAty$MainAdapter( this, this);
		
		refreshList.setAdapter(adapter);
		
		refreshList.setPullDownListener( this);
		refreshList.setPullUpListener( this);
		
		refreshList.setOnItemClickListener(new JoinPersionItemClickListener( this));
		
		refreshItems();
		
		// The load-more footer is enabled only with at least 15 local rows; for example 14 cached
		// rows leave it off.
		if( this.items.size() >= 15){
			
			refreshList.setFooterEnabled(true);
			
		}else{
			refreshList.setFooterEnabled(false);
		}
		
		
		
		// Message 103 is posted 10 ms later, so it is handled after onCreate has returned.
		handler.sendEmptyMessageDelayed( 103, 10);
		
		
	}
	
	
	
	/**
	 * 清空本地数据后重新加载。
	 */
	final void refreshData(){
		
		// Uses findTSData, so if no sync record exists for this activity nothing happens at all,
		// not even the local delete.
		TSData tsData = SelmeRenUtil.findTSData( 527, this.activityData.id, 0);
		
		if( null != tsData){
			
			JoinAtyDataSqlD dataSqlD = JoinAtyDataSqlD.getInstance();
			
			dataSqlD.deleteByAtyId(this.activityData.id);
			
			
			// The sync count goes back to 0 so the request starts from the beginning, matching the
			// table just emptied.
			tsData.syncCount = 0;
			
			loadJoinData(tsData);
			
		}
		
	}
	
	
	
	
	
	
	/**
	 * 加载报名数据。
	 */
	private void loadJoinData( TSData tsData){
		
		if( null == tsData){
			return;
		}
		
		
		
		// Marking the previous request means its late callbacks are dropped in onResult and
		// onCancel.
		if( null != pendingRequest){
			pendingRequest.useFlag = true;
		}
		
		refreshList.setRefreshing();
		
		GetJoinDataNb  nb = new GetJoinDataNb( this, getSettings(), tsData.syncCount, 0, 0, this.activityData);
		
		// Stored before the upload starts, so any later call can mark this request as outdated.
		pendingRequest = nb;
		
		DataUploadCmd cmd = new DataUploadCmd( nb);
		
		cmd.startUpload();
		
	}
	
	
	
	
	/**
	 * 加载更多
	 */
	private void  loadMoreData(){
		
		// The load-more sync record uses kind 1, while refresh uses kind 0.
		TSData  tsData = SelmeRenUtil.obtainTSData( 527, activityData.id, 1);
		
		
		if( null == tsData){
			return;
		}
		
		// With no rows there is no last item to page after, so nothing is requested.
		if( false == SelmeRenUtil.hasItems( items)){
			return;
		}
		
		
		// The last row's lastModifiedLong is the cursor for the next page. Every item is assumed to be a
		// JoinAtyDataShow.
		JoinAtyDataShow  basePluginDataShow = (JoinAtyDataShow) items.get( items.size() - 1);
		
		
		if( null != pendingRequest){
			pendingRequest.useFlag = true;
		}
		
		JoinAtyDataSqlD atyDataSqlD =JoinAtyDataSqlD.getInstance();
		
		
		// Passes the next sync count derived from the sync record and the last row's time, kind 1,
		// and the number of local rows for this activity.
		GetJoinDataNb  nb = new GetJoinDataNb( this, getSettings(), SelmeRenUtil.nextSyncCount( tsData, basePluginDataShow.lastModifiedLong), 1, atyDataSqlD.countByAtyId( this.activityData.id), this.activityData);
		
		pendingRequest = nb;
		
		DataUploadCmd cmd = new DataUploadCmd( nb);
		
		cmd.startUpload();
		
	}
	
	@Override
	public void onBegin(WYNetBase base, Object aItem) {
		
	}

	@Override
	public void onLoadMore() {
		
		loadMoreData();
		
		
	}

	@Override
	public void onEnd(WYNetBase base, Object aItem) {
		
	}
	
	
	/**
	 * 刷新展示的数据。
	 */
	public void refreshItems(){
		
		// adapter is null until onCreate creates it, so an earlier call does nothing.
		if( null == adapter){
			return;
		}
		
		JoinAtyDataSqlD atyDataSqlD = JoinAtyDataSqlD.getInstance();
		
		// The list is replaced rather than filled in place; the adapter sees it because it reads
		// outerActivity.items on every call.
		items = atyDataSqlD.listByAtyId(activityData.id);
		
		adapter.notifyDataSetChanged();
		
	}
	
	
	

	@Override
	public void onRefresh() {
		
		if( null == refreshList){
			return;
		}
		
		JoinAtyDataSqlD atyDataSqlD = JoinAtyDataSqlD.getInstance();
		
		// Local rows are deleted before the request, but the shown list keeps its old items until
		// refreshItems runs again.
		atyDataSqlD.deleteByAtyId(this.activityData.id);
		
		TSData  tsData = SelmeRenUtil.obtainTSData( 527, this.activityData.id, 0);
		
		
		loadJoinData(tsData);
		
		
	}

	@Override
	public void onFail(WYNetBase base, Object aItem) {
		
	}

	@Override
	public void onResult(WYNetBase base, Object aItem) {
		
		// Callbacks of a request that has been superseded are ignored.
		if( true == base.useFlag){
			return;
		}
		
		if( base.getName().equals( "GetJoinDataNb")){
			
			// Refresh results become message 101 and load-more results 102; any other retryCount
			// sends nothing.
			if( base.retryCount == 0){
				//刷新的结果
				
				handler.obtainMessage( 101, aItem).sendToTarget();
				
			}else if( 1 == base.retryCount){
				//加载更多的结果
				
				handler.obtainMessage( 102, aItem).sendToTarget();
				
			}
			
		}
		
	}

	@Override
	public void onCancel(WYNetBase base, Object aItem) {
		if( true == base.useFlag){
			return;
		}
		
		if( base.getName().equals( "GetJoinDataNb")){
			
			// Cancels become 100 for refresh, 104 for load-more, and 105 for any other retryCount
			// or request name.
			if( base.retryCount == 0){
				//刷新
				handler.sendEmptyMessage( 100);
				
			}else if( 1 == base.retryCount){
				//加载更多
				
				handler.sendEmptyMessage( 104);
				
			}else{
				
				handler.sendEmptyMessage( 105);
				
			}
			
			
		}else{
			
			handler.sendEmptyMessage( 105);
			
		}
		
	}
	
}

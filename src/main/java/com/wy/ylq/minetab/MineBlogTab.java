/*
 * Shows the signed-in user's own blogs in a pull-to-refresh list backed by blogList, which
 * reloadLocalData fills from YbDataMineSqlD. Pull-down and refreshFromNetwork request the first
 * page with GetYbMineNb, pull-up requests the next page, and deleteBlog sends DelYbNb. onResult
 * and onCancel forward the network callbacks as numbered messages to MineBlogMessageHandler.
 */
package com.wy.ylq.minetab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.MineAty;
import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.DelYbNb;
import com.wy.ylq.net.GetYbMineNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YbDataMineSqlD;

import java.util.ArrayList;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYListItemDialog;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class MineBlogTab extends MineTabBase implements NetBusinessListener,
		WYRefreshList$PullDownRefreshListener,
		WYRefreshList$PullUpRefreshListener {

	/**
	 * The latest page request. Starting another sets useFlag on this one, and onResult and
	 * onCancel ignore callbacks from flagged requests.
	 */
	private WYNetBase currentRequest = null;
	ArrayList blogList = new ArrayList();

	public MineBlogTab(MineAty aty) {
		super(aty);
	}

	/**
	 * Both stay null until loadData runs, which is why onRefresh and onResume test refreshList and
	 * reloadLocalData tests adapter.
	 */
	WYRefreshList refreshList = null;
	MineBlogTab$MainAdapter adapter = null;

	@Override
	protected void initView() {
		this.view = this.aty.getLayoutInflater().inflate(R.layout.mine_blog,
				null);
	}

	@Override
	public void onBegin(WYNetBase sender, Object extInfo) {

	}

	@Override
	public void onLoadMore() {
		// load the next page
		if (!this.checkLogin()) {
			// When signed out, the footer is removed and no request is sent.
			this.refreshList.removeFooter();
			return;
		}
		loadNextPage();
	}

	@Override
	public void onEnd(WYNetBase sender, Object extInfo) {

	}

	WYListItemDialog itemDialog = null;

	@Override
	public void onRefresh() {
		if (this.refreshList != null) {
			if (!YLQUtil.isLoggedIn(this.aty.getSettings())) {
				this.refreshList.showMessage("未登录");
			} else {
				YbDataMineSqlD.getInstance().reset();
				requestBlogPage(SelmeRenUtil.loadSyncRecord(505L, -1L, 0L));

			}
		}
	}

	@Override
	public void onFail(WYNetBase sender, Object extInfo) {
	}

	@Override
	protected void loadData() {
		this.refreshList = (WYRefreshList) this.view
				.findViewById(R.id.refreshList);
		this.adapter = new MineBlogTab$MainAdapter(this, aty);
		this.refreshList.setAdapter(this.adapter);
		this.refreshList.setPullDownListener(this);
		this.refreshList.setPullUpListener(this);
		this.refreshList
				.setOnItemClickListener(new MineBlogItemClickListener(this));
		// Refresh locally stored data immediately
		reloadLocalData();
		// With 15 or more stored blogs the load-more footer is turned on, and with fewer it is
		// off; 14 rows, for example, leave it off.
		if (this.blogList.size() >= 15) {
			this.refreshList.setFooterEnabled(true);
		} else {
			this.refreshList.setFooterEnabled(false);
		}
		// Message 103 is posted with a 10 ms delay instead of being handled inside loadData.
		this.handler.sendEmptyMessageDelayed(103, 10);
	}

	/**
	 * Interface to receive server response data
	 */
	@Override
	public void onResult(WYNetBase request, Object extInfo) {
		// Callbacks from a superseded request are dropped. Page results reach the handler only for
		// retryCount 0 (101) or 1 (102), with extInfo as the message object.
		if (!request.useFlag) {
			if (request.getName().equals("GetYbMineNb")) { // reading blog

				if (request.retryCount == 0) {
					this.handler.obtainMessage(101, extInfo).sendToTarget();
				} else if (1 == request.retryCount) {
					this.handler.obtainMessage(102, extInfo).sendToTarget();
				}
			} else if (request.getName().equals("DelYbNb")) {//del yb
				this.handler.obtainMessage(107, extInfo).sendToTarget();
			}
		}
	}

	void deleteBlog(YbDataShow blog) {
		// A null blog or a busy activity stops here. Otherwise showDefaultProgress runs and
		// DelYbNb starts; its result arrives as message 107 and its cancel as 106.
		if (blog == null||this.aty.rejectIfBusy()) {
			return;
		}
		this.aty.showDefaultProgress();
		DelYbNb request = new DelYbNb(this, this.aty.getSettings(),blog);
		DataUploadCmd cmd = new DataUploadCmd(request);
		cmd.startUpload();
	}

	/**
	 * Bound to the main looper, so messages from the network callbacks are handled on the main
	 * thread.
	 */
	protected Handler handler = new MineBlogMessageHandler(this,
			Looper.getMainLooper());

	/**
	 * Unlike onRefresh, this does nothing when signed out or when there is no sync record, and it
	 * zeroes the record's syncCount before requesting.
	 */
	protected void refreshFromNetwork() {
		if (YLQUtil.isLoggedIn(this.aty.getSettings())) {// If is logined, then do
														// refresh
			TSData data = SelmeRenUtil.querySyncRecord(505L, -1L, 0L);
			if (data != null) {
				// If you obtain sync record,
				// then we need to reset the space record
				// count immediately
				YbDataMineSqlD.getInstance().reset();
				data.syncCount = 0L;
				this.requestBlogPage(data);
			}
		}
	}

	/**
	 * Null data does nothing. Otherwise the list enters its refreshing state and GetYbMineNb is
	 * sent with data.syncCount, 0 and 0L.
	 */
	private void requestBlogPage(TSData data) {
		if (data != null) {
			if (this.currentRequest != null) {
				this.currentRequest.useFlag = true;
			}
			this.refreshList.setRefreshing();

			this.currentRequest = new GetYbMineNb(this, this.aty.getSettings(),
					data.syncCount, 0, 0L);
			DataUploadCmd cmd = new DataUploadCmd(this.currentRequest);
			cmd.startUpload();
		}
	}

	/**
	 * Uses the same filtering as onResult. A page cancel maps retryCount 0, 1 and other values to
	 * 100, 104 and 105, and an unknown request name also gives 105.
	 */
	@Override
	public void onCancel(WYNetBase request, Object extInfo) {
		if (!request.useFlag) {
			if (request.getName().equals("GetYbMineNb")) { // Reading blog

				if (request.retryCount == 0) {
					this.handler.sendEmptyMessage(100);
				} else if (1 == request.retryCount) {
					this.handler.sendEmptyMessage(104);
				} else {
					this.handler.sendEmptyMessage(105);
				}
			} else if (request.getName().equals("DelYbNb")) { // delete blog
				this.handler.sendEmptyMessage(106);
			}else{
				this.handler.sendEmptyMessage(105);
			}
		}
	}

	/**
	 * Does nothing before loadData creates the adapter, and when signed out the list becomes
	 * empty. In either case the adapter and the activity's user info are refreshed afterwards.
	 */
	public void reloadLocalData() {
		if (this.adapter != null) {
			if (YLQUtil.isLoggedIn(this.aty.getSettings())) {
				this.blogList = YbDataMineSqlD.getInstance()
						.getAllVisible();
			} else {
				this.blogList = new ArrayList();
			}
				this.adapter.notifyDataSetChanged();
				this.activity.refreshUserInfo();
		}
	}

	private void loadNextPage() {
		TSData data = SelmeRenUtil.loadSyncRecord(505L, -1L, 1L);
		// Paging needs a sync record and at least one cached blog. The last blog's lastModifiedLong
		// feeds the sync count.
		if (data != null && SelmeRenUtil.isNotEmpty(this.blogList)) {
			if (this.currentRequest != null) {
				this.currentRequest.useFlag = true;
			}
			// The next-page request gets the count from getSyncCount on the last blog's
			// lastModifiedLong, the literal 1 and the store's undeleted count, where the
			// first-page request passes 0 and 0L.
			this.currentRequest = new GetYbMineNb(this, this.aty.getSettings(),
					SelmeRenUtil.getSyncCount(
							data,
							((YbDataShow) this.blogList.get(this.blogList
									.size() - 1)).lastModifiedLong), 1,
					YbDataMineSqlD.getInstance()
							.countUndeleted());

			DataUploadCmd cmd = new DataUploadCmd(this.currentRequest);
			cmd.startUpload();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.refreshList != null) {
			if (this.refreshList.isRefreshing()) {
				return;
			}

		}
	}
}

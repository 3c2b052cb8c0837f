/*
 * Runs the home page tab that lists fans of the page's user, pairing a local OthersFransDataSqlD
 * cache with GetOthersFransNb tasks started through DataUploadCmd. loadData wires the pull list,
 * shows cached rows and posts code 103 after 10 ms. Registered as the list's pull-down and pull-up
 * listener, it answers through onRefresh and onLoadMore. Task callbacks post numeric codes to
 * FansTabHandler on the main looper; they match the values HomePageBlogTabHandler names
 * FRESH_DATA_FINISH (101), FETCH_DATA_FINISH (102), FAIL_ALERT_YB_NET (100), FETCH_ALERT_YB_NET
 * (104), CANCEL_YB_NET (105) and START_FRESH_DATA (103).
 */
package com.wy.ylq.homepagetab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.HomePageAty;
import com.wy.ylq.R;
import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.net.GetOthersFransNb;
import com.wy.ylq.wysql.OthersFransDataSqlD;

import java.util.ArrayList;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class HomePageFansTab extends HomePageTabBase implements NetBusinessListener,
		WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {

	/**
	 * Holds the latest request; setting useFlag on a replaced task makes onResult and onCancel
	 * ignore its callbacks.
	 */
	private WYNetBase netTask = null;
	ArrayList<CareDataShow> dataList = new ArrayList<CareDataShow>();
	WYRefreshList refreshList = null;
	HomePageFansTab$MainAdapter adapter = null;
	private Handler handler = new FansTabHandler(this, Looper.getMainLooper());

	public HomePageFansTab(HomePageAty paramActivity) {
		super(paramActivity);
	}

	@Override
	protected void initView() {
		view = aty.getLayoutInflater().inflate(2130903076, null);

	}

	@Override
	public void onLoadMore() {
		loadMoreFans();
	}

	private void loadMoreFans() {
		TSData ts = SelmeRenUtil.getTSData(519L,
				pageAty.getUserData().userId, 1L);
		// Paging continues from the last row's lastModifiedLong value, so an empty list sends nothing.
		if (null != ts && SelmeRenUtil.isNotEmpty(dataList)) {
			if (null != netTask) {
				netTask.useFlag = true;
			}
			netTask = new GetOthersFransNb(this, aty.getSettings(),
					SelmeRenUtil.getSyncCount(ts, dataList.get(dataList.size() - 1).lastModifiedLong),
					1, OthersFransDataSqlD.getInstance().countByCareUId(
							pageAty.getUserData().userId), pageAty.getUserData().userId);
			new DataUploadCmd(netTask).startUpload();

		}
	}

	@Override
	public void onRefresh() {
		if (null != refreshList) {
			// The cache is cleared before the TSData lookup; a null result then makes requestFans
			// send nothing.
			OthersFransDataSqlD.getInstance()
					.deleteByCareUser(pageAty.getUserData().userId);
			TSData ts = SelmeRenUtil.getTSData(519L,
					pageAty.getUserData().userId, 0L);
			requestFans(ts);
		}
	}

	public final void refreshFans() {
		TSData ts = SelmeRenUtil.obtainTSData(519L, pageAty.getUserData()
				.userId, 0L);
		if (null != ts) {
			OthersFransDataSqlD.getInstance()
					.deleteByCareUser(pageAty.getUserData().userId);
			// syncCount is set to 0 before being passed as the request's sync value, unlike
			// onRefresh, which passes the looked-up value as is.
			ts.syncCount = 0L;
			requestFans(ts);
		}
	}

	private void requestFans(TSData ts) {
		if (null != ts) {
			if (null != netTask) {
				netTask.useFlag = true;
			}
			refreshList.setRefreshing();
			netTask = new GetOthersFransNb(HomePageFansTab.this, aty
					.getSettings(), ts.syncCount, 0, 0L, pageAty.getUserData().userId);
			new DataUploadCmd(netTask).startUpload();

		}
	}

	@Override
	public void onResult(WYNetBase task, Object object) {
		if (task.useFlag) {
			return;
		}
		if (task.getName().equals("GetOthersFransNb")) {
			// retryCount 0 posts 101 and 1 posts 102, each with the task's result object; any
			// other count posts nothing.
			if (task.retryCount == 0) {
				handler.obtainMessage(101, object)
						.sendToTarget();

			} else if (1 == task.retryCount) {
				handler.obtainMessage(102, object)
						.sendToTarget();
			}
		}

	}

	@Override
	public void onCancel(WYNetBase task, Object object) {
		if (task.useFlag) {
			return;
		}
		if (task.getName().equals("GetOthersFransNb")) {
			if (task.retryCount == 0) {
				// A cancel posts 100 for retryCount 0, 104 for 1 and 105 otherwise, and a cancel
				// from any other task name also posts 105.
				handler.sendEmptyMessage(100);
			} else if (1 == task.retryCount) {
				handler.sendEmptyMessage(104);
			} else {
				handler.sendEmptyMessage(105);
			}
		} else {
			handler.sendEmptyMessage(105);
		}
	}

	@Override
	public void onBegin(WYNetBase netBusiness, Object object) {
	}

	@Override
	public void onEnd(WYNetBase netBusiness, Object object) {
	}

	@Override
	public void onFail(WYNetBase netBusiness, Object object) {
	}

	public void loadFansFromDb() {
		if (null != adapter) {
			// Replaces dataList with a fresh list from the database; because the adapter reads
			// tab.dataList on each call, notifyDataSetChanged shows it. Before loadData has
			// created the adapter this does nothing.
			dataList = OthersFransDataSqlD.getInstance().listByCareUId(
					pageAty.getUserData().userId);
			adapter.notifyDataSetChanged();
			pageAty.refreshUserView();
		}
	}

	@Override
	protected void loadData() {
		refreshList = (WYRefreshList) view.findViewById(R.id.lst_b);
		adapter = new HomePageFansTab$MainAdapter(this, aty);
		refreshList.setAdapter(adapter);
		refreshList.setPullDownListener(this);
		refreshList.setPullUpListener(this);
		refreshList.setOnItemClickListener(new FansItemClickListener(this));
		loadFansFromDb();
		// The footer is enabled only when at least 15 cached rows exist; 14 leave it off.
		if (dataList.size() < 15) {
			refreshList.setFooterEnabled(false);
		} else {
			refreshList.setFooterEnabled(true);
		}
		handler.sendEmptyMessageDelayed(103, 10);
	}
}

/*
 * Runs the care tab. Rows are read from the MyCareDataSqlD cache, fetched page by page with
 * GetMyCareNb, and single entries can be removed with UnCareUserNb. Each request is started
 * through DataUploadCmd with this tab as its listener. onResult and onCancel drop any request
 * whose useFlag is set and turn the rest into message codes for MineCareTabHandler on the main
 * looper. loadData must run after initView, because it finds the list in the inflated view.
 * reloadFromCache does nothing until loadData has created the adapter.
 */
package com.wy.ylq.minetab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wy.ylq.MineAty;
import com.wy.ylq.R;
import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.net.GetMyCareNb;
import com.wy.ylq.net.UnCareUserNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.MyCareDataSqlD;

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

public class MineCareTab extends MineTabBase implements
NetBusinessListener, WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {
	private Handler handler;
	private WYNetBase careNetBase = null;
	ArrayList careList = new ArrayList();
	WYRefreshList refreshList = null;
	MineCareTab$MainAdapter adapter = null;
	WYListItemDialog itemDialog = null;

	void cancelCare(CareDataShow cd) {
		if (cd != null) {
			// No second UnCareUserNb request is started while the progress indicator is showing.
			if (!aty.isProgressShowing()) {
				aty.showDefaultProgress();
				UnCareUserNb unCaring = new UnCareUserNb(MineCareTab.this,
						aty.getContext(), cd.careUserId);
				DataUploadCmd upload = new DataUploadCmd(unCaring);
				upload.startUpload();
			}
		}
	}

	// 供其他类调用私有的cancelCare
	static void access$800(MineCareTab tab, CareDataShow cd) {
		tab.cancelCare(cd);
	}

	private void requestCarePage(TSData nextTs) {
		// A null page state sends nothing and leaves the spinner and the previous request
		// untouched.
		if (nextTs != null) {
			// Setting useFlag on the superseded request makes onResult and onCancel skip its later
			// callbacks.
			if (careNetBase != null) {
				// 作废上一个请求
				careNetBase.useFlag = true;
			}
			refreshList.setRefreshing();
			// The first-page request passes 0 and a zero count. loadNextPage passes 1 and the
			// cached row count.
			careNetBase = new GetMyCareNb(MineCareTab.this, aty.getContext(),
					nextTs.syncCount, 0, 0L, activity.getUserData().userId);
			new DataUploadCmd(careNetBase).startUpload();
		}
	}

	final void requestFirstPage() {
		if (YLQUtil.isLoggedIn(aty.getContext())) {
			TSData curTs = SelmeRenUtil.createTsData(
					523L, -1L, 0L);
			if (curTs != null) {
				// Clears the cache and forces syncCount to 0 before requesting. Nothing happens
				// when logged out or when createTsData returns null.
				MyCareDataSqlD.getInstance().reset();
				curTs.syncCount = 0L;
				requestCarePage(curTs);
			}
		}
	}

	private void loadNextPage() {
		TSData curTs = SelmeRenUtil.loadTsData(523L, -1L, 1L);
		if (curTs != null) {
			// An empty list sends nothing, because the next sync count is derived from the last
			// row's lastModifiedLong.
			if (SelmeRenUtil.isNotEmpty(careList)) {

				if (careNetBase != null) {
					careNetBase.useFlag = true;
				}
				CareDataShow dataShow = (CareDataShow) careList
						.get(careList.size() - 1);
				careNetBase = new GetMyCareNb(MineCareTab.this, aty.getContext(),
						SelmeRenUtil.nextSyncCount(curTs, dataShow.lastModifiedLong), 1,
						MyCareDataSqlD.getInstance().countByCreator(
								activity.getUserData().userId), activity.getUserData().userId);
				new DataUploadCmd(careNetBase).startUpload();
			}
		}
	}

	public MineCareTab(MineAty mineAty) {
		super(mineAty);
		// Binding the handler to the main looper makes its messages run on the UI thread, whatever
		// thread the network callbacks arrive on.
		handler = new MineCareTabHandler(MineCareTab.this, Looper.getMainLooper());
	}

	@Override
	protected void initView() {
		// 设置界面控件
		view = aty.getLayoutInflater().inflate(R.layout.mine_care_tab_layout,
				null);
	}

	@Override
	public void onBegin(WYNetBase netbase, Object object) {
	}

	@Override
	public void onEnd(WYNetBase netbase, Object object) {
	}

	@Override
	public void onFail(WYNetBase netbase, Object object) {
	}

	@Override
	public void onCancel(WYNetBase netbase, Object object) {
		// GetMyCareNb posts 100 when retryCount is 0, 104 when it is 1 and 105 otherwise.
		// UnCareUserNb posts 107, and any other name posts 105.
		if (!netbase.useFlag) { // 是最新请求
			if (netbase.getName().equals("GetMyCareNb")) {
				if (netbase.retryCount == 0) {
					handler.sendEmptyMessage(100);
				} else {
					if (1 == netbase.retryCount) {
						handler.sendEmptyMessage(104);
					} else {
						handler.sendEmptyMessage(105);
					}
				}
			} else if (netbase.getName().equals("UnCareUserNb")) {
				handler.sendEmptyMessage(107);
			} else {
				handler.sendEmptyMessage(105);
			}
		}
	}

	@Override
	public void onResult(WYNetBase netbase, Object object) {
		// GetMyCareNb posts 101 for retryCount 0 and 102 for 1, each with the result as obj, and
		// nothing for other counts. UnCareUserNb posts 106.
		if (!netbase.useFlag) { // 是最新请求
			if (netbase.getName().equals("GetMyCareNb")) {
				if (netbase.retryCount == 0) {
					Message msg = handler.obtainMessage(101, object);
					msg.sendToTarget();
				} else {
					if (1 == netbase.retryCount) {
						Message msg = handler.obtainMessage(102, object);
						msg.sendToTarget();
					}
				}
			} else if (netbase.getName().equals("UnCareUserNb")) {
				Message msg = handler.obtainMessage(106, object);
				msg.sendToTarget();
			}
		}
	}

	@Override
	protected void loadData() {
		refreshList = (WYRefreshList) view
				.findViewById(R.id.mine_tab_list_v);
		adapter = new MineCareTab$MainAdapter(MineCareTab.this, aty);
		refreshList.setAdapter(adapter);
		refreshList
				.setPullDownListener(MineCareTab.this);
		refreshList
				.setPullUpListener(MineCareTab.this);

		refreshList.setOnItemClickListener(new MineCareTabItemClickListener(
				MineCareTab.this));
		reloadFromCache();
		// The footer is enabled only when the cache already holds 15 or more rows, so 14 cached
		// rows leave it off.
		if (careList.size() >= 15) {
			refreshList.setFooterEnabled(true);
		} else {
			refreshList.setFooterEnabled(false);
		}
		// Code 103 is handled on the main looper at least 10 ms later, after loadData has
		// returned.
		handler.sendEmptyMessageDelayed(103, 10);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshList != null) {
			if (!refreshList.isRefreshing()) {
			}
		}
	}

	public void reloadFromCache() {
		if (adapter != null) {
			if (YLQUtil.isLoggedIn(aty.getContext())) {
				// A logged-out user gets an empty list. Either way the adapter redraws and the
				// activity refreshes its user info.
				careList = MyCareDataSqlD.getInstance().listByCreator(
						activity.getUserData().userId);
			} else {
				careList = new ArrayList();
			}
			adapter.notifyDataSetChanged();
			activity.refreshUserInfo();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新
		if (refreshList != null) {
			if (!YLQUtil.isLoggedIn(aty.getContext())) {
				refreshList.showMessage("");
			} else {
				// Unlike requestFirstPage, the page state comes from loadTsData and its syncCount
				// is used as loaded.
				MyCareDataSqlD.getInstance().reset();
				requestCarePage(SelmeRenUtil.loadTsData(
						523L, -1L, 0L));
			}
		}
	}

	@Override
	public void onLoadMore() {
		// 加载下一页，刷新数据
		if (!checkLogin()) {
			// checkLogin has already shown a toast, so only the footer needs removing.
			refreshList.removeFooter();
		} else {
			loadNextPage();
		}
	}

}

/*
 * Runs the fans tab. Rows are read from the MyFransDataSqlD cache and fetched page by page with
 * GetMyFransNb, started through DataUploadCmd with this tab as the listener. onResult and onCancel
 * skip any request whose useFlag is set and turn the rest into message codes for
 * MineFansTabHandler on the main looper. loadData depends on initView having inflated the view.
 * reloadFromCache does nothing before loadData has created the adapter.
 */
package com.wy.ylq.minetab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.MineAty;
import com.wy.ylq.R;
import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.net.GetMyFransNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.MyFransDataSqlD;

import java.util.ArrayList;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class MineFansTab extends MineTabBase implements NetBusinessListener,
		WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {
	private Handler handler;
	private WYNetBase fansNetBase = null;
	ArrayList fansList = new ArrayList();

	WYRefreshList refreshList = null;
	MineFansTab$MainAdapter adapter = null;

	private void requestFansPage(TSData nextTs) {
		// A null page state sends nothing and leaves the previous request running.
		if (nextTs != null) {
			// Setting useFlag on the superseded request makes onResult and onCancel skip its later
			// callbacks.
			if (fansNetBase != null) {
				// 作废上一个请求
				fansNetBase.useFlag = true;
			}
			refreshList.setRefreshing();
			fansNetBase = new GetMyFransNb(MineFansTab.this, aty.getContext(),
					nextTs.syncCount, 0, 0L, activity.getUserData().userId);
			new DataUploadCmd(fansNetBase).startUpload();
		}
	}

	final void requestFirstPage() {
		if (YLQUtil.isLoggedIn(aty.getContext())) {
			TSData curTs = SelmeRenUtil.createTsData(
					521L, -1L, 0L);
			if (curTs != null) {
				// Clears the cache and forces syncCount to 0 before requesting. Nothing happens
				// when logged out or when createTsData returns null.
				MyFransDataSqlD.getInstance().reset();
				curTs.syncCount = 0L;
				requestFansPage(curTs);
			}
		}
	}

	private void loadNextPage() {
		TSData curTs = SelmeRenUtil.loadTsData(521L, -1L, 1L);
		if (curTs != null) {
			// An empty list sends nothing, because the next sync count is derived from the last
			// row's lastModifiedLong.
			if (SelmeRenUtil.isNotEmpty(fansList)) {

				if (fansNetBase != null) {
					fansNetBase.useFlag = true;
				}

				CareDataShow dataShow = (CareDataShow) fansList
						.get(fansList.size() - 1);
				// The sync count comes from the page state and the last row's time. The cached row
				// count for this user is sent as well.
				fansNetBase = new GetMyFransNb(MineFansTab.this, aty.getContext(),
						SelmeRenUtil.nextSyncCount(curTs, dataShow.lastModifiedLong), 1,
						MyFransDataSqlD.getInstance().countByCareUId(
								activity.getUserData().userId), activity.getUserData().userId);
				new DataUploadCmd(fansNetBase).startUpload();
			}
		}
	}

	public MineFansTab(MineAty mineAty) {
		super(mineAty);
		handler = new MineFansTabHandler(MineFansTab.this, Looper.getMainLooper());
	}

	@Override
	protected void initView() {
		// 设置界面控件
		view = aty.getLayoutInflater().inflate(R.layout.mine_fans_tab_layout,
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
		// GetMyFransNb posts 100 when retryCount is 0, 104 when it is 1 and 105 otherwise. Any
		// other request name posts 105.
		if (!netbase.useFlag) { // 是最新请求
			if (netbase.getName().equals("GetMyFransNb")) {
				if (netbase.retryCount == 0) {
					handler.sendEmptyMessage(100);
				} else {
					if (1 == netbase.retryCount) {
						handler.sendEmptyMessage(104);
					} else {
						handler.sendEmptyMessage(105);
					}
				}
			} else {
				handler.sendEmptyMessage(105);
			}
		}
	}

	@Override
	public void onResult(WYNetBase netbase, Object object) {
		if (!netbase.useFlag) { // 是最新请求
			// retryCount 0 posts 101 and 1 posts 102, each with the result as obj. Other counts
			// and other names post nothing.
			if (netbase.getName().equals("GetMyFransNb")) {
				if (netbase.retryCount == 0) {
					handler.obtainMessage(101, object).sendToTarget();
				} else {
					if (1 == netbase.retryCount) {
						handler.obtainMessage(102, object).sendToTarget();
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		refreshList = (WYRefreshList) view.findViewById(R.id.mine_tab_list_v);
		adapter = new MineFansTab$MainAdapter(MineFansTab.this, aty);
		refreshList.setAdapter(adapter);
		refreshList.setPullDownListener(MineFansTab.this);
		refreshList.setPullUpListener(MineFansTab.this);

		refreshList
				.setOnItemClickListener(new MineFansTabItemClickListener(MineFansTab.this));
		reloadFromCache();
		// The footer is enabled only with 15 or more cached rows, so 14 rows leave it off.
		if (fansList.size() >= 15) {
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
				fansList = MyFransDataSqlD.getInstance().listByCareUId(
						activity.getUserData().userId);
			} else {
				fansList = new ArrayList();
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
				MyFransDataSqlD.getInstance().reset();
				// Unlike requestFirstPage, this uses loadTsData and keeps the loaded syncCount.
				requestFansPage(SelmeRenUtil.loadTsData(
						521L, -1L, 0L));
			}
		}
	}

	@Override
	public void onLoadMore() {
		// 加载下一页，刷新数据
		if (!checkLogin()) {
			// checkLogin has already shown a toast when logged out, so only the footer is removed.
			refreshList.removeFooter();
		} else {
			loadNextPage();
		}
	}

}

/*
 * Runs the home page tab that lists blog entries for the page's user, pairing a local
 * YbDataOthersSqlD cache with GetYbOthersNb network tasks started through DataUploadCmd. loadData
 * wires the pull list, shows cached rows, then posts START_FRESH_DATA so the handler calls
 * refreshBlogs. Registered as the list's pull-down and pull-up listener, it answers through
 * onRefresh and onLoadMore. Task callbacks post messages to HomePageBlogTabHandler, which reloads
 * dataList from the database and updates the list's refresh and footer state.
 */
package com.wy.ylq.homepagetab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.HomePageAty;
import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.GetYbOthersNb;
import com.wy.ylq.wysql.YbDataOthersSqlD;

import java.util.ArrayList;

import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class HomePageBlogTab extends HomePageTabBase implements
		NetBusinessListener, WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {

	/**
	 * Only the latest request counts: a replaced task gets useFlag set, and onResult and onCancel
	 * then drop its callbacks.
	 */
	protected WYNetBase netTask = null;
	protected ArrayList<YbDataShow> dataList = new ArrayList<YbDataShow>();
	protected WYRefreshList refreshList = null;
	protected HomePageBlogTab$MainAdapter adapter = null;
	/**
	 * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends to
	 * it.
	 */
	protected Handler handler = new HomePageBlogTabHandler(this, Looper.getMainLooper());

	public HomePageBlogTab(HomePageAty aty) {
		super(aty);
	}

	@Override
	protected void initView() {
		view = aty.getLayoutInflater().inflate(2130903074, null);

	}

	@Override
	public void onLoadMore() {
		loadMoreBlogs();
	}

	@Override
	public void onRefresh() {
		if (null != refreshList) {
			// Cached rows for this user are deleted before the request is sent; the list keeps
			// showing the old dataList until loadBlogsFromDb runs again.
			YbDataOthersSqlD.getInstance().deleteByCreator(pageAty.getUserData().userId);
			TSData ts = SelmeRenUtil.getTSData(517L,
					pageAty.getUserData().userId, 0L);
			requestBlogs(ts);
		}
	}

	protected void refreshBlogs() {
		TSData ts = SelmeRenUtil.obtainTSData(517L, pageAty.getUserData().userId,
				0L);
		if (null != ts) {
			YbDataOthersSqlD.getInstance().deleteByCreator(pageAty.getUserData().userId);
			// syncCount is forced to 0 before it is passed on as the request's sync value, whereas
			// onRefresh passes the looked-up value unchanged.
			ts.syncCount = 0L;
			requestBlogs(ts);
		}
	}

	@Override
	public void onResult(WYNetBase task, Object obj) {
		if (task.useFlag) {
			return;
		}
		if (task.getName().equals("GetYbOthersNb")) {
			// retryCount 0 is reported as a refresh result and 1 as a load-more result; any other
			// value posts nothing.
			if (task.retryCount == 0) {
				handler.obtainMessage(HomePageBlogTabHandler.FRESH_DATA_FINISH, obj)
						.sendToTarget();
			} else if (1 == task.retryCount) {
				handler.obtainMessage(HomePageBlogTabHandler.FETCH_DATA_FINISH, obj)
						.sendToTarget();
			}
		}
	}

	@Override
	public void onCancel(WYNetBase task, Object obj) {
		if (task.useFlag) {
			return;
		}
		if (task.getName().equals("GetYbOthersNb")) {
			if (task.retryCount == 0) {
				handler.sendEmptyMessage(HomePageBlogTabHandler.FAIL_ALERT_YB_NET);
			} else if (1 == task.retryCount) {
				handler.sendEmptyMessage(HomePageBlogTabHandler.FETCH_ALERT_YB_NET);
			} else {
				// Any other retryCount, or a cancel from a task with another name, gets only the
				// CANCEL_YB_NET message.
				handler.sendEmptyMessage(HomePageBlogTabHandler.CANCEL_YB_NET);
			}
		} else {
			handler.sendEmptyMessage(HomePageBlogTabHandler.CANCEL_YB_NET);
		}
	}

	@Override
	public void onBegin(WYNetBase task, Object obj) {

	}

	@Override
	public void onEnd(WYNetBase task, Object obj) {

	}

	@Override
	public void onFail(WYNetBase task, Object obj) {
	}

	public void loadBlogsFromDb() {
		if (null != adapter) {
			// dataList is replaced with a new list rather than filled, which the adapter sees
			// because it reads tab.dataList on each call; before loadData has created the adapter
			// this does nothing.
			dataList = YbDataOthersSqlD.getInstance().getShowsByCreator(
					pageAty.getUserData().userId);
			adapter.notifyDataSetChanged();
			pageAty.refreshUserView();
		}
	}

	@Override
	protected void loadData() {
		refreshList = (WYRefreshList) view.findViewById(R.id.lst_b);
		adapter = new HomePageBlogTab$MainAdapter(this, aty);
		refreshList.setAdapter(adapter);
		refreshList.setPullDownListener(this);
		refreshList.setPullUpListener(this);
		refreshList.setOnItemClickListener(new BlogItemClickListener(this));
		loadBlogsFromDb();
		// With 15 or more cached rows the load-more footer is enabled; 14 rows leave it off.
		if (dataList.size() < 15) {
			refreshList.setFooterEnabled(false);
		} else {
			refreshList.setFooterEnabled(true);
		}
		// The first network refresh is posted with a 10 ms delay instead of being run inline.
		handler.sendEmptyMessageDelayed(HomePageBlogTabHandler.START_FRESH_DATA, 10);
	}

	private void loadMoreBlogs() {
		TSData ts = SelmeRenUtil.getTSData(517L,
				pageAty.getUserData().userId, 1L);
		if (null != ts && SelmeRenUtil.isNotEmpty(dataList)) {
			if (null != netTask) {
				netTask.useFlag = true;
			}
			// Continues from the last row's lastModifiedLong and also passes the cached row count for
			// this user.
			netTask = new GetYbOthersNb(HomePageBlogTab.this, aty.getSettings(),
					SelmeRenUtil.getSyncCount(ts, dataList.get(dataList.size() - 1).lastModifiedLong),
					1, YbDataOthersSqlD.getInstance().countByCreator(
							pageAty.getUserData().userId), pageAty.getUserData().userId);
			new DataUploadCmd(netTask).startUpload();

		}
	}

	private void requestBlogs(TSData ts) {
		if (null != ts) {
			if (null != netTask) {
				netTask.useFlag = true;
			}
			refreshList.setRefreshing();
			netTask = new GetYbOthersNb(HomePageBlogTab.this, aty.getSettings(),
					ts.syncCount, 0, 0L, pageAty.getUserData().userId);
			new DataUploadCmd(netTask).startUpload();

		}
	}
}

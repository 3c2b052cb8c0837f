/*
 * Latest-posts tab, and the only tab shown here that pages: pagingMode 1 lets the footer logic
 * enable load-more. Refresh requests use sync record 503 with 0 as the fourth GetYbNewNb argument.
 * Load-more passes 1 there, starts from the last shown item and sends the count of undeleted rows.
 * onResume also refreshes when the list is idle, YLQUtil.enabledFlag0 is set and the sync record
 * is due.
 */
package com.wy.ylq.tcybtab;

import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.GetYbNewNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YbDataNewSqlD;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.util.SelmeRenUtil;

public class TcybNewTab extends TcybTabBase {
	public TcybNewTab(BaseAty aty) {
		super(aty);
		pagingMode = 1;
	}

	@Override
	protected void initView() {
		view = aty.getLayoutInflater().inflate(R.layout.element1, null);
	}

	@Override
	protected void loadInitialData() {
		TSData resume = SelmeRenUtil.getDueSyncData(503L, -1L, 0L);
		if (resume != null) {
			YbDataNewSqlD.getInstance().reset();
			// syncCount is zeroed because it becomes the request's third argument right after the
			// local rows are reset.
			resume.syncCount = 0L;
			requestData(resume);
		}
	}

	private void requestData(TSData tsd) {
		if (tsd != null) {
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			listView.setRefreshing();
			netRequest = new GetYbNewNb(this, aty.getSettings(), tsd.syncCount, 0, 0L, super.getAreaId());
			new DataUploadCmd(netRequest).startUpload();
		}
	}

	@Override
	public void onRefresh() {
		if (listView != null) {
			YbDataNewSqlD.getInstance().reset();
			requestData(SelmeRenUtil.getSyncData(503L, -1L, 0L));
		}
	}

	private void loadMore() {
		TSData rTSD = SelmeRenUtil.getSyncData(503L, -1L, 1L);
		// An empty items list or a missing sync record sends nothing, because the next page is
		// anchored on the last item's lastModifiedLong. Unlike requestData, this path does not
		// call listView.setRefreshing.
		if (rTSD != null && SelmeRenUtil.hasItems(items)) {
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			// continue from the last item currently shown
			netRequest = new GetYbNewNb(this, aty.getSettings(), SelmeRenUtil.resolveSyncTime(rTSD, ((YbDataShow) items.get(items.size() - 1)).lastModifiedLong), 1,
					YbDataNewSqlD.getInstance().countUndeleted(), super.getAreaId());
			new DataUploadCmd(netRequest).startUpload();
		}
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	public void reload() {
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listView != null && !listView.isRefreshing() && YLQUtil.enabledFlag0
				&& SelmeRenUtil.getDueSyncData(503L, -1L, 0L) != null) {
			onRefresh();
		}
	}

	@Override
	public void refreshList() {
		if (adapter != null) {
			items = YbDataNewSqlD.getInstance().latestInArea(super.getCity());
			super.refreshList();
		}
	}
}

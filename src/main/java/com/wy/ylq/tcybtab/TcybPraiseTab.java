/*
 * Most-praised tab. It requests through GetYbPraiseNb using the sync record keyed 509, and
 * refreshList fills items from YbDataPraiseSqlD.mostPraisedInArea for the city in the settings.
 * The first load requests only when that record is due. A pull-down refresh resets the local rows
 * and asks again whenever the list view exists.
 */
package com.wy.ylq.tcybtab;

import com.wy.ylq.R;
import com.wy.ylq.net.GetYbPraiseNb;
import com.wy.ylq.wysql.YbDataPraiseSqlD;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.util.SelmeRenUtil;

public class TcybPraiseTab extends TcybTabBase {
	public TcybPraiseTab(BaseAty aty) {
		super(aty);
	}

	@Override
	protected void initView() {
		view = aty.getLayoutInflater().inflate(R.layout.element2, null);
	}

	@Override
	protected void loadInitialData() {
		TSData resume = SelmeRenUtil.getDueSyncData(509L, -1L, 0L);
		if (resume != null) {
			YbDataPraiseSqlD.getInstance().reset();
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
			netRequest = new GetYbPraiseNb(this, aty.getSettings(), tsd.syncCount, 0, 0L, super.getAreaId());
			new DataUploadCmd(netRequest).startUpload();
		}
	}

	@Override
	public void onRefresh() {
		if (listView != null) {
			YbDataPraiseSqlD.getInstance().reset();
			requestData(SelmeRenUtil.getSyncData(509L, -1L, 0L));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listView != null && listView.isRefreshing()) {
		} else {
		}
	}

	@Override
	public void refreshList() {
		if (adapter != null) {
			// items is replaced before super.refreshList notifies the adapter, so the adapter's
			// getCount and getView read the new list.
			items = YbDataPraiseSqlD.getInstance().mostPraisedInArea(super.getCity());
			super.refreshList();
		}
	}
}

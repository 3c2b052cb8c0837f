/*
 * Hot-posts tab. It requests data through GetYbHotNb and refreshList fills items from
 * YbDataHotSqlD.mostReadInArea for the city in the settings. The first load resets the local rows
 * and sends a request only when the sync record keyed 507 is due. A pull-down refresh does the
 * same whenever the list view exists.
 */
package com.wy.ylq.tcybtab;

import com.wy.ylq.R;
import com.wy.ylq.net.GetYbHotNb;
import com.wy.ylq.wysql.YbDataHotSqlD;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.util.SelmeRenUtil;

public class TcybHotTab extends TcybTabBase {
	public TcybHotTab(BaseAty aty) {
		super(aty);
	}

	@Override
	protected void initView() {
		view = aty.getLayoutInflater().inflate(R.layout.element, null);
	}

	@Override
	protected void loadInitialData() {
		TSData resume = SelmeRenUtil.getDueSyncData(507L, -1L, 0L);
		if (resume != null) {
			YbDataHotSqlD.getInstance().reset();
			resume.syncCount = 0L;
			requestData(resume);
		}
	}

	private void requestData(TSData tsd) {
		if (tsd != null) {
			// Setting useFlag on the previous request makes the base callbacks ignore its result
			// and cancel, so only the newest request updates the list.
			if (netRequest != null) {
				netRequest.useFlag = true;
			}
			listView.setRefreshing();
			netRequest = new GetYbHotNb(this, aty.getSettings(), tsd.syncCount, 0, 0L, super.getAreaId());
			new DataUploadCmd(netRequest).startUpload();
		}
	}

	@Override
	public void onRefresh() {
		if (listView != null) {
			YbDataHotSqlD.getInstance().reset();
			requestData(SelmeRenUtil.getSyncData(507L, -1L, 0L));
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
			items = YbDataHotSqlD.getInstance().mostReadInArea(super.getCity());
			super.refreshList();
		}
	}
}

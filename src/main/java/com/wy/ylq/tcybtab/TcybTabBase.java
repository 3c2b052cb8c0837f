/*
 * Shared base for the three post-list tabs. It owns the items list, the refresh list view, its
 * adapter and a main-looper handler. loadData wires the list, fills it once through the subclass's
 * refreshList, sets the footer and posts code 103 so the subclass's loadInitialData runs shortly
 * after. Network callbacks keep only current post requests and pass their outcomes by code to
 * TabMessageHandler, which updates the views on the main thread.
 */
package com.wy.ylq.tcybtab;

import android.os.Handler;
import android.os.Looper;

import com.wy.ylq.R;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYAreaUtil;
import selmeren.view.TabBase;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

public class TcybTabBase extends TabBase implements NetBusinessListener, WYRefreshList$PullDownRefreshListener,
		WYRefreshList$PullUpRefreshListener {
	/**
	 * -1 means no paging; the footer logic checks only for 1, which TcybNewTab sets.
	 */
	protected int pagingMode;
	/**
	 * The latest request sent. Subclasses set useFlag on it before replacing it, so late callbacks
	 * from the old request are dropped.
	 */
	protected WYNetBase netRequest;
	protected ArrayList items;
	protected WYRefreshList listView;
	protected TcybTabBase$MainAdapter adapter;
	protected Handler handler;

	public TcybTabBase(BaseAty aty) {
		super(aty);
		pagingMode = -1;
		netRequest = null;
		items = new ArrayList();
		listView = null;
		adapter = null;
		handler = new TabMessageHandler(this, Looper.getMainLooper());
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void loadData() {
		listView = (WYRefreshList) view.findViewById(R.id.list);
		adapter = new TcybTabBase$MainAdapter(this, aty);
		listView.setAdapter(adapter);
		listView.setPullDownListener(this);
		listView.setPullUpListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		refreshList();
		// only paged tabs with a full first page offer loading more
		if (1 == pagingMode) {
			// Example: a paged tab with 20 cached items starts with the footer on, while one with
			// 10 starts with it off.
			if (items.size() >= 15) {
				listView.setFooterEnabled(true);
			} else {
				listView.setFooterEnabled(false);
			}
		} else {
			listView.setFooterEnabled(false);
		}
		// The 10 ms delay lets loadData finish wiring the list before loadInitialData issues its
		// first request.
		handler.sendEmptyMessageDelayed(103, 10L);
	}

	@Override
	public void onBegin(WYNetBase nb, Object obj) {
	}

	@Override
	public void onResult(WYNetBase nb, Object obj) {
		// Results from superseded requests or from other request names are dropped. retryCount 0
		// posts 101 (refresh), 1 posts 102 (load-more), and any other value posts nothing.
		if (!nb.useFlag
				&& (nb.getName().equals("GetYbNewNb") || nb.getName().equals("GetYbHotNb") || nb.getName().equals("GetYbPraiseNb"))) {
			if (nb.retryCount == 0) {
				handler.obtainMessage(101, obj).sendToTarget();
			} else if (1 == nb.retryCount) {
				handler.obtainMessage(102, obj).sendToTarget();
			}
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onEnd(WYNetBase nb, Object obj) {
	}

	@Override
	public void onCancel(WYNetBase nb, Object obj) {
		// Superseded requests stay silent and other request names post 105. Post requests map
		// retryCount 0 to 100, 1 to 104 and any other value to 105.
		if (!nb.useFlag) {
			if (!(nb.getName().equals("GetYbNewNb") || nb.getName().equals("GetYbHotNb") || nb.getName().equals("GetYbPraiseNb"))) {
				handler.sendEmptyMessage(105);
			} else {
				if (nb.retryCount == 0) {
					handler.sendEmptyMessage(100);
				} else if (1 == nb.retryCount) {
					handler.sendEmptyMessage(104);
				} else {
					handler.sendEmptyMessage(105);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onFail(WYNetBase nb, Object obj) {
	}

	protected void loadInitialData() {
	}

	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public String getCity() {
		// Falls back to WYAreaUtil.nationLabel when the TcybCity setting is absent.
		return aty.getSettings().getString("TcybCity", WYAreaUtil.nationLabel);
	}

	public long getAreaId() {
		// Requires findByName to resolve the stored city name, since its parentId is read
		// directly.
		return WYAreaUtil.getInstance().findByName(getCity()).parentId;
	}
}

/*
 * Scroll listener for the refresh list. It records the first visible position and the scroll
 * state, starts a load-more when the last row comes into view, and forwards every event to an
 * optional outer scroll listener. onScrollStateChanged stores the state in mode, which onScroll
 * reads, so the trigger depends on the last reported state.
 */
package selmeren.view;

import android.view.LayoutInflater;
import android.widget.AbsListView;

class RefreshListScrollListener implements AbsListView.OnScrollListener {

	final WYRefreshList refreshList;

	RefreshListScrollListener(WYRefreshList list) {
		refreshList = list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshList.firstItem = firstVisibleItem;// 记录成员变量
		// Load-more needs the list to overflow the screen, state not 2, a non-idle mode and no
		// load already running. For example first 7, visible 3 and total 10 gives 11 > 10.
		// footerLoading is set here and nothing in this listener clears it, so later triggers wait
		// until it is reset.
		if (refreshList.footerEnabled && refreshList.state != 2
				&& firstVisibleItem + visibleItemCount + 1 > totalItemCount
				&& !refreshList.footerLoading
				&& visibleItemCount < totalItemCount
				&& refreshList.mode != SCROLL_STATE_IDLE) {
			refreshList.footerLoading = true;
			if (refreshList.pullUpListener != null) {
				refreshList.pullUpListener.onLoadMore();
			}
			if (refreshList.footerView == null) {
				// 如果尾部视图对象为空
				// 实例化尾部布局
				refreshList.footerView = LayoutInflater.from(
						refreshList.getContext()).inflate(
						2130903089, null);
			} else if (refreshList.getFooterViewsCount() > 0) {
				// 如果列表已经拥有尾部视图，就先删除该视图，避免重复添加尾部视图
				refreshList.removeFooterView(refreshList.footerView);
			}
			refreshList.addFooterView(refreshList.footerView);
		}
		if (refreshList.scrollListener != null) {
			refreshList.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		refreshList.mode = scrollState;
		if (refreshList.scrollListener != null) {
			refreshList.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

}

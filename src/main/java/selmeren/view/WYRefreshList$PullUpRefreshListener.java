/*
 * Callback with one onLoadMore method, stored by WYRefreshList.setPullUpListener.
 */
package selmeren.view;

/**
 * 加载更多监听接口
 */
public interface WYRefreshList$PullUpRefreshListener 
{
	void onLoadMore();
}

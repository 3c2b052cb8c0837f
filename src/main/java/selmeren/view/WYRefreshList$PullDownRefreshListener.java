/*
 * Callback that WYRefreshList calls when a pull-down is released past its threshold.
 */
package selmeren.view;

/**
 * 下拉刷新监听接口
 */
public interface WYRefreshList$PullDownRefreshListener 
{
	void onRefresh();
}

package selmeren.view;

/**
 * 滑动拦截监听接口
 */
public interface WYRefreshList$PullInterceptListener 
{
	/**
	 * 是否屏蔽滑动
	 * @return 是否屏蔽滑动事件
	 */
	boolean isPullBlocked();
}

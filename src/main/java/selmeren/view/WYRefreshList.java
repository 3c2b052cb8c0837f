/*
 * ListView with an optional pull-to-refresh header and a footer flag, both read from XML
 * attributes. When pullDownRefreshable is true, initHeader builds a header hidden by negative top
 * padding, and onTouchEvent drives an int state: 3 idle, 1 pulling, 0 past the threshold, 2
 * refreshing. Releasing in state 0 moves to 2 and calls the pull-down listener. The caller then
 * reports the result through finishRefreshSuccess, finishRefreshFailure, finishNetworkError or
 * showMessage; each shows text and queues message 1 to RefreshListHandler one second later. Pull
 * handling pauses while refreshing or while footerLoading is set, and removeFooter clears that
 * flag. The scroll listener installed in initHeader stays attached, because setOnScrollListener
 * only records the caller's listener.
 */
package selmeren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

import selmeren.util.WYScreenUtil;

/**
 * 刷新表格
 *
 */
public class WYRefreshList extends ListView 
{
	/** 布局填充器*/
	private LayoutInflater inflater;		
	/** 头视图*/
	private LinearLayout headerView;		
	/** 底部视图*/
	View footerView;
	/** 开始位置(用于计算滚动偏移)*/
	private int startY;						
	/** 头部含的箭头*/
	private ImageView arrowView;			
	/** 最近更新日期*/
	private TextView timeText;				
	/** 滚动状态*/
	private TextView statusText;			
	/** 进度条，用于刷新*/
	private ProgressBar progressBar;		

	/** 向上翻转动画*/
	private RotateAnimation flipUpAnim;		
	/** 向下翻转动画*/
	private RotateAnimation flipDownAnim;		
	
	/**
	 * Attribute names are read with a null namespace, so layouts write them without a prefix.
	 */
	public final String pullDownKey = "pullDownRefreshable";
	public final String pullUpKey = "pullUpRefreshable";
	
	/** 下拉刷新是否可用*/
	private boolean headerEnabled = false;
	/** 从底滚动刷新是否可用*/
	boolean footerEnabled = false;
	/** 当前刷新状态*/
	int state;		
	/** 第一项的索引*/
	int firstItem;
	/** 是否正在滚动*/
	private boolean isDragging;			
	/** 是否需要翻转回来*/
	private boolean needsFlipBack;		
		
	/** 用户松开可以刷新(值为：松开立即刷新)*/
	private String releaseText = "松开立即刷新";		
	/** 滚动刷新(值为：下拉刷新)*/
	private String pullDownText = "下拉刷新";		
	/** 刷新中(值为：正在刷新...)*/
	private String loadingText = "正在刷新...";		
	/** 闲置(值为：下拉刷新)*/
	private String idleText = "下拉刷新";		
	/** 刷新成功(值为：刷新成功)*/
	private String successText = "刷新成功";		
	/** 刷新失败(值为：刷新失败)*/
	private String failText = "刷新失败";		
	/** 最近更新描述(值为：最近更新:)*/
	private String lastUpdatePrefix = "最近更新:";

	/** 头部高度*/
	private int headerHeight = 0;
	/** 下拉刷新监听*/
	private WYRefreshList$PullDownRefreshListener pullDownListener;
	WYRefreshList$PullUpRefreshListener pullUpListener;
	/** 滚动监听*/
	OnScrollListener scrollListener;				
	
	int mode = 0;
	/**
	 * While true, onTouchEvent skips pull handling; removeFooter resets it.
	 */
	boolean footerLoading = false;
	private WYRefreshList$PullInterceptListener interceptListener;
	private Handler handler = new RefreshListHandler(this);

    public WYRefreshList(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        // attrs must not be null here; the Context-only constructor skips attributes and leaves
        // both features off.
        this.footerEnabled = attrs.getAttributeBooleanValue(null, this.pullUpKey, false);
        this.headerEnabled = attrs.getAttributeBooleanValue(null, this.pullDownKey, false);
        
        // Called after the flags are read, because initHeader builds the header only when
        // headerEnabled is already true.
        this.initHeader(context);
    }
    
	
    public WYRefreshList(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.footerEnabled = attrs.getAttributeBooleanValue(null, this.pullUpKey, false);
        this.headerEnabled = attrs.getAttributeBooleanValue(null, this.pullDownKey, false);
        
        this.initHeader(context);
    }
	
    public WYRefreshList(Context context) 
    {
        super(context);
        // Both flags stay false, so no header is built and state keeps its default 0, which
        // isRefreshing reports as not refreshing.
        this.initHeader(context);
    }
    
    private void initHeader(Context context)
    {
        if (this.headerEnabled)
        {
        	this.inflater = LayoutInflater.from(context);
            this.headerView = (LinearLayout)this.inflater.inflate(R.layout.selmeren_refresh_list_header, null);

            //箭头和进度条视图以及文本：倒是刷新、刷新成功、刷新失败
            this.arrowView = (ImageView)this.headerView.findViewById(R.id.selmeren_arrow);
            this.progressBar = (ProgressBar)this.headerView.findViewById(R.id.selmeren_progressBar);
            this.statusText = (TextView)this.headerView.findViewById(R.id.selmeren_txtStatus);
            this.timeText = (TextView)this.headerView.findViewById(R.id.selmeren_txtTime);

            //设置第一项总线装载到容器
            this.addHeaderView(this.headerView, null, false);
            this.headerView.setVisibility(View.VISIBLE);
            // The header height is taken from the screen utility's title bar height, not measured
            // from the inflated layout.
            this.headerHeight = WYScreenUtil.getInstance().getTitleBarHeight();
            
            // Negative top padding equal to that height moves the header out of view; pulling
            // shrinks it.
            this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);

            //向上翻转
            this.flipUpAnim = new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            this.flipUpAnim.setInterpolator(new LinearInterpolator());
            this.flipUpAnim.setDuration(250L);
            // setFillAfter keeps the arrow at its final angle once each flip ends.
            this.flipUpAnim.setFillAfter(true);
            
            //向下翻转
            this.flipDownAnim = new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            this.flipDownAnim.setInterpolator(new LinearInterpolator());
            this.flipDownAnim.setDuration(200L);
            this.flipDownAnim.setFillAfter(true);
            this.state = 3;									//当前表头刷新组件状态：初始3为刷新前
        }
        
        // Sent to super so the override at the end of the class cannot replace this listener.
        super.setOnScrollListener(new RefreshListScrollListener(this));
    }

	/**
	 * 根据当前的状态，改变各个子组件的显示状态
	 */
	final void updateHeaderState()
	{
		// Uses the header views, so it may run only with headerEnabled true; every caller in this
		// class checks that first.
		switch (this.state) 
		{
		case 0: //松开立即刷新
			this.arrowView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.statusText.setVisibility(View.VISIBLE);
			this.arrowView.clearAnimation();
			this.arrowView.startAnimation(this.flipUpAnim);
			
			if (null == this.releaseText)
			{
				this.statusText.setText("松开立即刷新"); 
			}
			else
			{
				this.statusText.setText(this.releaseText);
			}
			break;
			
		case 1: //下拉刷新...
			this.progressBar.setVisibility(View.GONE);
			this.statusText.setVisibility(View.VISIBLE);
			this.arrowView.clearAnimation();
			this.arrowView.setVisibility(View.VISIBLE);
			
			// needsFlipBack is set when state 1 turns into 0, so the arrow flips back only when
			// the pull drops under the threshold again, not on the first entry from idle.
			if (this.needsFlipBack) 
			{
				this.needsFlipBack = false;
				this.arrowView.clearAnimation();
				this.arrowView.startAnimation(this.flipDownAnim);
			}
			
			if (this.pullDownText == null) 
			{
				this.statusText.setText("下拉刷新");
			}
			else
			{
				this.statusText.setText(this.pullDownText);
			}
			break;
			
		case 2: //刷新中
				// Zero padding shows the whole header while refreshing.
				this.headerView.setPadding(0, 0, 0, 0); 
				this.progressBar.setVisibility(View.VISIBLE);
				this.arrowView.clearAnimation();
				this.arrowView.setVisibility(View.GONE);
				this.statusText.setVisibility(View.VISIBLE);
	
				if (null == this.loadingText)
				{
					this.statusText.setText("正在刷新..."); 
				}
				else
				{
					this.statusText.setText(this.loadingText); 
				}
				break;
			
		case 3: //下拉刷新
				this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
				this.progressBar.setVisibility(View.GONE);
				this.arrowView.clearAnimation();
				// Restores the arrow drawable and clears its rotation for the next pull.
				this.arrowView.setImageResource(R.drawable.selmeren_arrow);
				this.statusText.setVisibility(View.VISIBLE);
				
				if (null == this.idleText)
				{
					this.statusText.setText("下拉刷新");
				}
				else
				{
					this.statusText.setText(this.idleText);
				}
				break;
		}
	}
	
	/**
	 * 移除加载更多
	 */
	public void removeFooter()
	{
		this.footerLoading = false;
		
		// Removes the footer only when one is attached and footerView is set; footerLoading is
		// cleared either way, so pull-down works again.
		if (this.getFooterViewsCount() > 0 && null != this.footerView)
		{
			this.removeFooterView(this.footerView);
		}
	}
	
	/**
	 * 显示自定义消息
	 * @param message 消息文本
	 */
	public void showMessage(String message)
	{
        // A null message reports a failure instead.
        if (null == message)
        {
        	this.finishRefreshFailure();
        }
        else if (this.headerEnabled)
        {
			this.statusText.setText(message); 
			this.progressBar.setVisibility(View.GONE);
			// Dropping any pending message 1 first means only the latest result's one-second delay
			// counts.
			this.handler.removeMessages(1);
	  		this.handler.sendEmptyMessageDelayed(1, 1000);
        }
	}

	/**
	 * 设置下拉监听方法
	 * @param listener 下拉监听方法
	 */
    public void setPullDownListener(WYRefreshList$PullDownRefreshListener listener)
    {
    	this.pullDownListener = listener;
    }

	/**
	 * 设置底部滚动刷新监听方法
	 * @param listener 底部滚动刷新监听方法
	 */
    public void setPullUpListener(WYRefreshList$PullUpRefreshListener listener)
    {
    	this.pullUpListener = listener;
    }

	/**
	 * 底部滚动刷新是否启用
	 * @param enabled 是否启用
	 */
    public void setFooterEnabled(boolean enabled)
    {
        this.footerEnabled = enabled;
    }
    
	/**
	 * 刷新数据成功
	 */
    public void finishRefreshSuccess()
    {
        if (this.headerEnabled)
        {
			if (null == this.successText)
			{
				this.statusText.setText("刷新成功");
			}
			else 
			{
				this.statusText.setText(this.successText);
			}
			
        	if (null == this.lastUpdatePrefix)
        	{
	            // Date.toLocaleString formats the current time in the device's default locale.
	            this.timeText.setText("最近更新:" + new Date().toLocaleString());
        	}
        	else
        	{
	            this.timeText.setText(this.lastUpdatePrefix + new Date().toLocaleString());
        	}
        	
            this.progressBar.setVisibility(View.GONE);
            this.handler.removeMessages(1);
	  		this.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

	/**
	 * 刷新数据失败
	 */
    public void finishRefreshFailure()
    {
        if (this.headerEnabled)
        {
			if (null == this.failText)
			{
				this.statusText.setText("刷新失败");
			}
			else
			{
				this.statusText.setText(this.failText);
			}

            this.progressBar.setVisibility(View.GONE);
            this.handler.removeMessages(1);
	  		this.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    
	/**
	 * 没有网络
	 */
    public void finishNetworkError()
    {
        if (this.headerEnabled)
        {
			this.statusText.setText("网络错误"); 
        	
            this.progressBar.setVisibility(View.GONE);
            this.handler.removeMessages(1);
	  		this.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
    	// Any exception thrown while drawing the children is caught and dropped.
    	try 
    	{
			super.dispatchDraw(canvas);
		} 
    	catch (Exception e) {}
	}
    
    /**
     * 设置处于正在刷新状态
     */
    public void setRefreshing()
    {
        // Shows the refreshing header without calling the pull-down listener; a second call while
        // already refreshing does nothing.
        if (this.headerEnabled && 2 != this.state)
        {
        	this.state = 2;
        	this.updateHeaderState();
        }
    }
    
    /**
     * 是否处于刷新状态
     * @return 布尔值
     */
    public boolean isRefreshing()
    {
        // With the header off, state is never assigned and stays 0, so this returns false.
        return 2 == this.state;
    }

    /** Other names the screens use for the methods above. */
    public void setHasMore(boolean hasMore) { setFooterEnabled(hasMore); }
    public void showRefreshing() { setRefreshing(); }
    public void refreshSucceeded() { finishRefreshSuccess(); }
    public void onRefreshSuccess() { finishRefreshSuccess(); }
    public void onRefreshComplete() { finishRefreshSuccess(); }
    public void refreshFinished() { finishRefreshSuccess(); }
    public void refreshFailed() { finishRefreshFailure(); }
    public void onRefreshFail() { finishRefreshFailure(); }
    public void onRefreshFailed() { finishRefreshFailure(); }
    public void loadMoreFinished() { removeFooter(); }
    public void finishLoading() { removeFooter(); }
    public void onLoadMoreComplete() { removeFooter(); }
    /**
     * Reports only the header refresh state; footerLoading is not considered.
     */
    public boolean isBusy() { return isRefreshing(); }

	/**
	 * 拦截滑动事件，拦截监听要求屏蔽时不拦截
	 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
		// When the intercept listener blocks pulling, the list never intercepts, so child views
		// keep the whole gesture.
		if (null != this.interceptListener && this.interceptListener.isPullBlocked())
		{
			return false;
		}
	
		// For the listed action codes the list takes the event stream from its children; other
		// actions follow ListView's own rules.
		switch (ev.getAction()) 
		{
		case MotionEvent.ACTION_POINTER_DOWN: 		//5 
		case MotionEvent.ACTION_POINTER_UP: 		//6
		case MotionEvent.ACTION_SCROLL:			//8
		case MotionEvent.ACTION_POINTER_INDEX_MASK:	//65280
			return true;
		}
		
    	return super.onInterceptTouchEvent(ev);
    }
    
	/**
	 * 处理触摸事件
	 * @param event 触摸事件对象
	 * @return 处理结果
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Pull handling runs only with the header on, no refresh in progress and no footer load;
        // otherwise events go straight to ListView.
        if (this.headerEnabled && 2 != this.state && !this.footerLoading)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN: 			//0
                // A drag can start only while firstItem is 0, and startY anchors every later
                // distance in the drag.
                if (this.firstItem == 0 && !this.isDragging) 
                {
                	this.isDragging = true;
                	this.startY = (int)event.getY();
                }
                
                break;

            case MotionEvent.ACTION_UP: 			//1
                if (2 != this.state) 
                {
                	if(3 == this.state)
                    {
                    }
                	
                    // Released before the threshold: the header snaps back hidden and no refresh
                    // starts.
                    if (1 == this.state)
                    {
                    	this.state = 3;
                    	this.updateHeaderState();
                    }
                    
                    // Released past the threshold: the refreshing header shows before the listener
                    // is told, and state 2 then blocks pull handling until it changes again.
                    if (0 == this.state) 
                    {
                    	this.state = 2;
                    	this.updateHeaderState();
                        if (this.pullDownListener != null)
                        {
                            this.pullDownListener.onRefresh();
                        }
                    }
                }
                
                this.isDragging = false;
                this.needsFlipBack = false;
                break;

            case MotionEvent.ACTION_MOVE: 						//2
            	// The pull distance d = tempY - startY is divided by 3. With headerHeight 120: d =
            	// 300 gives 100, still state 1, padding -20; d = 360 gives 120, state 0, padding
            	// 0; d = 450 gives padding 30.
            	int tempY = (int)event.getY();
                if (!this.isDragging && this.firstItem == 0)
                {
                    this.isDragging = true;
                    this.startY = tempY;
                }
                
                // The checks below run in order on the same event, so one move can step from 3 to
                // 1 and set the padding at once.
                if (this.state != 2 && this.isDragging)
                {
                    if (this.state == 0) 
                    {
                        // Keeps the list on its first row while the header is being pulled.
                        this.setSelection(0);
                        // Integer division truncates, so d = 359 gives 119 and stays under a
                        // threshold of 120.
                        if ((tempY - this.startY) / 3 < this.headerHeight && (tempY - this.startY) > 0) 
                        {
                        	this.state = 1;
                        	this.updateHeaderState();
                        }
                        else if ((tempY - this.startY) <= 0) 
                        {
                        	// Dragging back above the start point returns to idle and hides the
                        	// header.
                        	this.state = 3;
                        	this.updateHeaderState();
                        }
                    }
                    
                    if (this.state == 1) 
                    {
                        this.setSelection(0);
                        if ((tempY - this.startY) / 3 >= this.headerHeight) 
                        {
                        	this.state = 0;
                            this.needsFlipBack = true;
                            this.updateHeaderState();
                        }
                        else if ((tempY - this.startY) <= 0) 
                        {
                        	this.state = 3;
                        	this.updateHeaderState();
                        }
                    }
                    
                    if ((this.state == 3) && (tempY - this.startY) > 0)
                    {
                    	this.state = 1;
                    	this.updateHeaderState();
                    }
                    
                    if (this.state == 1) 
                    {
                    	// -headerHeight + d/3 moves the header down one pixel for every three
                    	// pixels dragged.
                    	this.headerView.setPadding(0, this.headerHeight * -1 + (tempY - this.startY) / 3, 0, 0);
                    }
                    
                    if (this.state == 0) 
                    {
                    	// Same formula past the threshold; positive padding adds space above the
                    	// header content.
                    	this.headerView.setPadding(0, (tempY - this.startY) / 3 - this.headerHeight, 0, 0);
                    }
                }
                break;
            }
        }
        
        // If ListView's own handling throws, the exception is dropped and true is returned.
        boolean result = true;
        try 
        {
        	result = super.onTouchEvent(event);
		}
        catch (Exception e) 
		{

		}
		
		return result;
    }

	/**
	 * 适配器设置
	 * @param adapter 列表适配器
	 */
	@Override
    public void setAdapter(ListAdapter adapter) 
	{
        super.setAdapter(adapter);
    }

	/**
	 * 设置滚动事件
	 * @param scrollListener 滚动监听
	 */
	@Override
	public void setOnScrollListener(OnScrollListener scrollListener)
	{
		// Kept only in scrollListener; ListView keeps the listener installed in initHeader.
		this.scrollListener = scrollListener;
	}
}

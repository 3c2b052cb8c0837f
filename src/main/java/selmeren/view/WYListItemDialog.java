/*
 * Menu dialog that places itself just above or just below an anchor view. showAt gets the screen
 * rectangle the menu may occupy inside a parent view, measures the container, and tries a y that
 * puts the menu above the anchor. If that y falls outside the rectangle, it places the menu below
 * the anchor and swaps the container background. rect, cachedHeight and bottomOffset are cached on
 * first use, so later calls reuse them even if the parent, the offsets or the content change;
 * onCreate sets the right-top gravity that wl.y is measured against.
 */
package selmeren.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import selmeren.util.WYScreenUtil;

/**
 * 列表选择菜单
 *
 */
public class WYListItemDialog extends Dialog
{
	/**对话框所能占据的投影矩形*/
	private Rect	rect	= null;
	private int[]	location = {0, 0};
	private int     cachedHeight = 0;
	private LinearLayout container;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param layoutId 布局ID
	 */
	public WYListItemDialog(Context context, int layoutId)
	{
		super(context, R.style.selmeren_listPopMenuDialogStyle);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(layoutId);
		this.container = (LinearLayout)this.findViewById(R.id.wy_base_list_item_container);
	}
	
	private int bottomOffset = -1;
	
	/**
	 * 获取背景图片上的坐标
	 * @return Y坐标
	 */
	public int getBottomOffset()
	{
		// -1 means the dimension has not been read yet; it is loaded once and then reused.
		if (this.bottomOffset < 0)
		{
			this.bottomOffset = this.getContext().getResources().getDimensionPixelSize(R.dimen.selmeren_listItemDialogBottomOffset);
		}
		
		return this.bottomOffset;
	}

	/**
	 * 计算菜单允许出现的矩形范围
	 * @param parent 菜单所在的父视图
	 * @param topOffsetResId 上偏移资源ID
	 * @param bottomOffsetResId 下偏移资源ID
	 * @return Rect 允许出现的矩形范围
	 */
	public Rect computeRect(View parent, int topOffsetResId, int bottomOffsetResId)
	{
		if (null != this.rect)
		{
			return this.rect;
		}
		
		int top = 0;
		int[] location = {0, 0};
		parent.getLocationOnScreen(location);
		
		final int topOffset = this.getContext().getResources().getDimensionPixelSize(topOffsetResId);
		final int bottomOffset = this.getContext().getResources().getDimensionPixelSize(bottomOffsetResId);

		top = location[1] + topOffset;
		// The top offset moves the top down and the bottom offset raises the bottom. Example:
		// parent at y 100, height 1000, offsets 40 and 60 gives a rect from 140 to 1040.
		int height = parent.getHeight() - topOffset - bottomOffset;
		
		this.rect = new Rect(0, top, parent.getWidth(), top + height);
		return this.rect;
	}

	/**
	 * 选择菜单显示在指定的按钮上方
	 * @param parent 菜单所在的父视图
	 * @param anchor 菜单显示在指定的按钮上方
	 */
	public void showAt(View parent, View anchor)
	{
		this.showAt(parent, anchor, R.dimen.selmeren_menuTopOffset, R.dimen.selmeren_menuBottomOffset);
	}
	
	/**
	 * 选择菜单显示在指定的按钮上方
	 * @param parent 菜单所在的父视图
	 * @param anchor 菜单显示在指定的按钮上方
	 * @param topOffsetResId 上偏移资源ID
	 * @param bottomOffsetResId 下偏移资源ID
	 */
	public void showAt(View parent, View anchor, int topOffsetResId, int bottomOffsetResId)
	{
		Rect r = this.computeRect(parent, topOffsetResId, bottomOffsetResId);		
        Window window = this.getWindow();
        anchor.getLocationOnScreen(this.location);
        
        // 设置对话框的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        int contentHeight = this.measureContentHeight();
        // Example: anchor top 900, status bar 50, content 300 and bottom offset 20 give y = 900 -
        // 50 - 300 + 20 = 570, which lies inside a 140 to 1040 rect, so the menu goes above.
        int y = this.location[1] - WYScreenUtil.getInstance().getStatusBarHeight() - contentHeight + this.getBottomOffset();
        
        //如果区域内，则显示在按钮上方，否则显示按钮下方
        if (r.contains(r.left, y))
        {
        	this.container.setBackgroundResource(R.drawable.selmeren_bg_list_popmenu_top);
        }
        else
        {
	        this.container.setBackgroundResource(R.drawable.selmeren_bg_list_popmenu_bottom);
	        // Example: anchor top 300 gives y = 300 - 50 - 300 + 20 = -30, outside the rect; with
	        // anchor height 80 the menu starts at 80 + 250 - 20 = 310.
	        y = anchor.getHeight() + (this.location[1] - WYScreenUtil.getInstance().getStatusBarHeight()) - this.getBottomOffset();
        }
        
        wl.y = y;
        
        // 设置完成后，重新装载到对话框
        window.setAttributes(wl);
        this.show();
	}
	
	public int measureContentHeight()
	{
		// Only a positive height is cached, so a zero result is measured again on the next call.
		if (this.cachedHeight > 0)
		{
			return this.cachedHeight;
		}
		
		ViewGroup.LayoutParams p = this.container.getLayoutParams();
		if (p == null) 
		{
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero parent spec, a fixed layout width is measured exactly, while match or wrap
        // widths are measured without a limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        // A positive fixed height is measured exactly; wrap, match or zero height is measured with
        // no limit.
        int childHeightSpec = lpHeight > 0 ? View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY) : View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        
        this.container.measure(childWidthSpec, childHeightSpec);
        this.cachedHeight = this.container.getMeasuredHeight();
		return this.cachedHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
	}
}

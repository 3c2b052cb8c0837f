/*
 * Image view whose height follows its width at 19/32, ignoring the height spec whenever a positive
 * width is offered.
 */
package selmeren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页图片显示，宽高比例为32:19
 *
 */
public class WYYlqAtyImageView extends ImageView
{
	public WYYlqAtyImageView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
	
	public WYYlqAtyImageView(Context context, AttributeSet attrs) {
    	super(context, attrs, 0);
    }
	
	public WYYlqAtyImageView(Context context) 
    {
        super(context);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (0 < contentWidth)
		{
			//32:19
			int contentHeight = (int)(contentWidth * 19.0f / 32);
			this.setMeasuredDimension(contentWidth, contentHeight);
		}
		else
		{
			// A zero width, as in unspecified measuring, falls back to ImageView's own measuring.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

/*
 * An ImageView measured as a square whose side is the width it is offered.
 */
package selmeren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 宽度自适应、高度等于宽度的ImageView
 */
public class FitWidthSquareImageView extends ImageView {

	public FitWidthSquareImageView(Context context) {
		super(context);
	}
	
	public FitWidthSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public FitWidthSquareImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int i, int j) {
		int width = View.MeasureSpec.getSize(i);
		// The width is taken whatever the spec mode is, so a width of 480 gives 480 by 480. A zero
		// width falls back to normal measuring.
		if (width > 0) {
			setMeasuredDimension(width, width);
		} else {
			super.onMeasure(i, j);
		}
	}

}

/*
 * An ImageView whose measured height is 13/32 of the width it is offered.
 */
package selmeren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class WScaleImageView extends ImageView {

	public WScaleImageView(Context context) {
		super(context);
	}
	
	public WScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public WScaleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int i, int j) {
		int width = View.MeasureSpec.getSize(i);
		if (width > 0) {
			// For example, width 320 gives height 130, and width 100 gives 40.625, which is cut to
			// 40. A zero width uses normal measuring.
			setMeasuredDimension(width, (int)(13.0f*width/32.0f));
		} else {
			super.onMeasure(i, j);
		}
	}

}

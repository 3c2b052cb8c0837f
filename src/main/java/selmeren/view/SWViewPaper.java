package selmeren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SWViewPaper extends ViewPager {

	public SWViewPaper(Context context) {
		super(context);
	}

	public SWViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean flag = false;

		try {

			flag = super.onInterceptTouchEvent(event);

		} catch (Exception e) {
			// errors raised by the pager while handling the touch are ignored
		}

		return flag;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean flag = false;

		try {

			flag = super.onTouchEvent(event);

		} catch (Exception e) {
			// errors raised by the pager while handling the touch are ignored
		}

		return flag;
		
	}

}

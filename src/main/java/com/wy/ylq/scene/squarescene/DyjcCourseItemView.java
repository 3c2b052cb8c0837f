/*
 * Row view for a course that inflates the square_course_item layout once. Each bindCourse call
 * then refills the same widgets from the entry at the given index of scene.items, read as
 * CourseData.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.CourseData;

import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

class DyjcCourseItemView extends FrameLayout {
	
	final DyjcScene scene;
	
	private ImageView picture = null;
	private TextView titleView;
	private TextView descView;
	private ImageView flagView = null;
	
	public DyjcCourseItemView(DyjcScene scene, Context context) {
		super(context);
		this.scene = scene;
		
		// The layout is inflated without a parent and is added to this frame further down with
		// match-width, wrap-height params.
		ViewGroup courseItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.square_course_item, null);
		
		picture = (ImageView) courseItem.findViewById(R.id.iv_poster);
		titleView = (TextView) courseItem.findViewById(R.id.tv_course_label);
		descView = (TextView) courseItem.findViewById(R.id.tv_course_description);
		flagView = (ImageView) courseItem.findViewById(R.id.iv_course_flag);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Padding comes from the shared screen metrics, with the small margin on the left and
		// right and the tiny margin on the top and bottom.
		setPadding(
				WYScreenUtil.getInstance().getMarginSmall(), 
				WYScreenUtil.getInstance().getMarginTiny(), 
				WYScreenUtil.getInstance().getMarginSmall(), 
				WYScreenUtil.getInstance().getMarginTiny());
		addView(courseItem, params);
		
	}
	
	public void bindCourse(int index) {
		CourseData courseData = (CourseData) scene.items.get(index);
		// The image loads from imgUrl with default_logo as the placeholder, and the scene's
		// adapter is passed along with it.
		SelmeRenUtil.loadImage(scene.activity, picture, courseData.imgUrl, R.drawable.default_logo, scene.adapter);
		titleView.setText(courseData.name);
		// Each branch sets visibility both ways because rows are reused. A type of 0 shows the
		// flag and any other type hides it.
		if (0 == courseData.type) {
			flagView.setVisibility(View.VISIBLE);
		} else {
			flagView.setVisibility(View.GONE);
		}
		// The description line is hidden when info has no text, so a reused row does not keep the
		// previous course's text.
		if (SelmeRenUtil.hasText(courseData.info)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(courseData.info);
		} else {
			descView.setVisibility(View.GONE);
		}
	}
	
}

/*
 * Builds one praise row from the c_ybdetail_praise_item layout inside a padded FrameLayout, and
 * fills it in bind from activity.praiseList at a position. Name, time, location, avatar and mark
 * are all set again on each bind, so a recycled row keeps nothing from an earlier user. The avatar
 * image load is given activity.praiseAdapter.
 */
package com.wy.ylq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.PraiseDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

@SuppressLint("InflateParams")
class PraiseItemView extends FrameLayout {
	
	final YbDetailAty activity;
	
	private ImageView avatarView;
	private ImageView markIcon;
	private TextView nameView;
	private TextView locationView;
	private TextView timeView;
	

	public PraiseItemView(YbDetailAty activity, Context context) {
		super(context);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null parent means the XML root's layout params are dropped, so explicit
		// MATCH_PARENT/WRAP_CONTENT params are supplied when the view is added.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.c_ybdetail_praise_item, null);
		
		avatarView = (ImageView) vg.findViewById(R.id.userAtarView);
		markIcon = (ImageView) vg.findViewById(R.id.userSexView);
		nameView = (TextView) vg.findViewById(R.id.userNameView);
		timeView = (TextView) vg.findViewById(R.id.userPraiseView);
		locationView = (TextView) vg.findViewById(R.id.userAreaView);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		avatarView.setOnTouchListener(new PraiseAvatarTouchListener(this, activity));
		// The sides get the small margin and top and bottom get the tiny margin, both from
		// WYScreenUtil.
		this.setPadding(WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny());
		this.addView(vg, params);
	}
	
	public void bind(int position) {
		// The position must be in range and the element must be a PraiseDataShow; this get has no
		// guard.
		PraiseDataShow data = (PraiseDataShow) activity.praiseList.get(position);
		// The avatar loads at button height, falling back to default_user_image.
		WYImgUtil.loadImageBackground(activity, avatarView,
				SelmeRenUtil.toImageUrl(data.avatarUrl),
				WYScreenUtil.getInstance().getButtonHeight(),
				R.drawable.default_user_image,
				activity.praiseAdapter);
		nameView.setText(data.getDisplayName());
		timeView.setText(SelmeRenUtil.formatTime(data.createTime));
		locationView.setText(data.getLocationText());
		// The mark icon shows only when isVip is 1. It is hidden otherwise, so a recycled row
		// never keeps it.
		if (1 == data.isVip) {
			markIcon.setVisibility(View.VISIBLE);
		} else {
			markIcon.setVisibility(View.GONE);
		}
		// Rebinds the avatar's home-page target for this row's user.
		YLQUtil.bindHomeClick(activity, avatarView, data.userId);
	}

}

/*
 * Builds one comment row from the c_ybdetail_comment_item layout inside a padded FrameLayout, and
 * fills it in bind from activity.commentList at a position. The constructor only finds the child
 * views and attaches the avatar touch feedback. Every per-row value is set again on each bind,
 * including whether the mark and reply are visible, so a recycled row shows nothing left over from
 * its previous comment.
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

import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

@SuppressLint("InflateParams")
class CommentItemView extends FrameLayout {
	
	final YbDetailAty activity;
	
	private ImageView avatarView;
	
	private ImageView markIcon;
	private TextView nameView;
	private TextView contentView;
	private TextView timeView;
	private TextView replyView;

	public CommentItemView(YbDetailAty activity, Context context) {
		super(context);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent and then added with explicit MATCH_PARENT/WRAP_CONTENT
		// params, because without a parent the root's XML layout params are not applied.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.c_ybdetail_comment_item, null);
		
		// 头像
		avatarView = (ImageView) vg.findViewById(R.id.userAtarView);
		avatarView.setOnTouchListener(new CommentAvatarTouchListener(this, activity));
		
		markIcon = (ImageView) vg.findViewById(R.id.userSexView);
		
		// 名字
		nameView = (TextView) vg.findViewById(R.id.userNameView);
		// 回复
		replyView = (TextView) vg.findViewById(R.id.userContentView);
		// The ids do not follow the field names: the comment body goes into userDateView and the
		// time goes into userPraiseView.
		contentView  = (TextView) vg.findViewById(R.id.userDateView);
		timeView = (TextView) vg.findViewById(R.id.userPraiseView);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Horizontal padding is the small margin and vertical padding is the tiny margin, both
		// from the WYScreenUtil singleton.
		this.setPadding(WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny());
		this.addView(vg, params);
	}
	
	public void bind(int position) {
		// Unlike the adapter's getItem, this get is not guarded: the position must be in range and
		// the element must be a CommentDataShow.
		CommentDataShow data = (CommentDataShow) activity.commentList.get(position);
		// The avatar loads at button height, with default_user_image as the placeholder, and the
		// comment adapter is passed as the last argument.
		WYImgUtil.loadImageBackground(activity, avatarView,
				SelmeRenUtil.toImageUrl(data.avatarUrl),
				WYScreenUtil.getInstance().getButtonHeight(),
				R.drawable.default_user_image,
				activity.commentAdapter);
		nameView.setText(data.getDisplayName());
		// The mark icon shows only when isVip is 1. It is hidden otherwise, so a recycled row
		// never keeps it.
		if (1 == data.isVip) {
			markIcon.setVisibility(View.VISIBLE);
		} else {
			markIcon.setVisibility(View.GONE);
		}
		// The reply line shows only when reply data exists; it is hidden otherwise for the same
		// recycling reason as the mark.
		if (data.getReplyData() != null) {
			replyView.setVisibility(View.VISIBLE);
			replyView.setText(data.getReplyText());
		} else {
			replyView.setVisibility(View.GONE);
		}
		contentView.setText(data.getContentBody());
		timeView.setText(SelmeRenUtil.formatTime(data.createTime));
		
		// The avatar's home-page target is rebound on every bind, because a recycled row may now
		// show a different commenter.
		YLQUtil.bindHomeClick(activity, avatarView, data.userId);
	}

}

/*
 * One row of the sign-up member list. The constructor inflates join_persion_item_view once, adds
 * it to this FrameLayout and keeps its child views. bind fills them from the activity's items at a
 * given position. Since the adapter reuses rows, bind sets every view on each call, including
 * hiding the VIP icon again and rebinding the avatar click.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

/**
 * 报名成员列表项
 *
 */
public class JoinPersionAty$MItemView extends FrameLayout{
	
	/**
	 * The owning activity; bind reads its items list and passes its adapter to the image loader.
	 */
	final JoinPersionAty outerActivity;
	
	private ImageView avatarView;
	
	
	private ImageView tagIcon;
	
	private TextView nameText;
	private TextView infoText;
	
	
	public JoinPersionAty$MItemView( JoinPersionAty aty,  Context context) {
		super(context);
		outerActivity = aty;
		
		
		ViewGroup viewGroup = (ViewGroup)
		LayoutInflater.from( context).inflate( R.layout.join_persion_item_view, null);
		
		
		avatarView = (ImageView) viewGroup.findViewById( R.id.r_content_image);
		
		this.tagIcon = (ImageView) viewGroup.findViewById(R.id.vip_icon_or_hide);
		
		
		nameText = (TextView) viewGroup.findViewById( R.id.name_show_text);
		
		this.infoText = (TextView) viewGroup.findViewById( R.id.add_info_text);
		
		
		
		// The inflated layout fills the row's width and wraps its height.
		LayoutParams  layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		
		// The avatar's touch listener is given both this row and the activity.
		avatarView.setOnTouchListener(new JoinPersionTouchListener( this, aty));
		
		
		// Small horizontal and tiny vertical padding from the shared screen metrics.
		setPadding( WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny(), WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny());

		addView( viewGroup, layoutParams);
		
		
	}
	
	
	/**
	 * 绑定数据显示。
	 */
	public void bind(int position){
		
		
		// Every item in the list is cast to JoinAtyDataShow.
		JoinAtyDataShow  basePluginDataShow = (JoinAtyDataShow) outerActivity.items.get(position);
		
		
		// The in-list loader also gets the activity's adapter, and the image is sized by the
		// shared button height.
		WYImgUtil.loadImageBackgroundInList(
				outerActivity, avatarView, SelmeRenUtil.toImageUrl(basePluginDataShow.avatarUrl), 

				WYScreenUtil.getInstance().getButtonHeight(), R.drawable.default_listbg, outerActivity.adapter);
		
		
		nameText.setText( basePluginDataShow.getDisplayName());
		infoText.setText( basePluginDataShow.getLocationText());
		
		// Only an isVip of exactly 1 shows the tag icon.
		if( 1 == basePluginDataShow.isVip){
			tagIcon.setVisibility(View.VISIBLE);
		}else{
			tagIcon.setVisibility(View.GONE);
		}
		
		// The avatar's home click is rebound on every bind, so a reused row opens the user of the
		// item it now shows.
		YLQUtil.bindHomeClick(outerActivity, avatarView, basePluginDataShow.userId);
		
	}
	
}

/*
 * Shows one sign-up member's details, taken from the member held in YlqDataManager; with none set
 * the page closes at once. Avatar, VIP tag, name and location are always filled. The phone rows
 * with call and SMS buttons, and the remark row, appear only when those fields are non-empty.
 * onDestroy clears the shared member.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;

import selmeren.aty.BaseAty;
import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class JoinPersionInfoAty extends BaseAty {
	
	
	/** 当前的成员。 */
	JoinAtyDataShow member = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.join_persion_info_aty);
		
		
		// The member is read from the shared holder, so it must be set there before this page
		// starts.
		this.member = YlqDataManager.getInstance().getJoinAtyData();
		
		
		if( null == this.member){
			finishWithAnim();
			return;
		}
		
		
		TextView actionTitleText = ((TextView) findViewById( R.id.a_title_text));
		
		actionTitleText.setText("成员信息");
		
		
		ImageView leftImageButton = (ImageView) findViewById( R.id.a_left_image);
		leftImageButton.setImageResource(R.drawable.aty_back_button);
		leftImageButton.setVisibility(View.VISIBLE);
		
		leftImageButton.setOnClickListener(new JoinPersionInfoBackListener( this));
		
		ImageView avatarView = (ImageView) this.findViewById( R.id.r_content_image);
				
		WYImgUtil.loadImageBackground(
				this, avatarView, SelmeRenUtil.toImageUrl(this.member.avatarUrl), 
				
				WYScreenUtil.getInstance().getButtonHeight(), R.drawable.default_listbg);
				
				// A tap on the avatar goes to the member's home through bindHomeClick with the
				// member's userId.
				YLQUtil.bindHomeClick(this, avatarView, this.member.userId);
		
				ImageView tagIcon = (ImageView) this.findViewById(R.id.vip_icon_or_hide);
		
				
				
				// Only isVip equal to 1 shows the tag; any other value hides it.
				if( 1 == this.member.isVip){
					tagIcon.setVisibility(View.VISIBLE);
				}else{
					tagIcon.setVisibility(View.GONE);
				}
				
				((TextView) this.findViewById( R.id.name_show_text)).setText( this.member.getDisplayName());
				
				((TextView) this.findViewById( R.id.add_info_text)).setText( this.member.getLocationText());
				
				
				
				//电话
				
				View phoneLayout = this.findViewById( R.id.r_show_view);
				View smsLayout = this.findViewById( R.id.r_buttons_layout);
				
				
				 // The phone and SMS rows, and their listeners, exist only when phone is
				 // non-empty. Otherwise both rows are hidden.
				 if( true == SelmeRenUtil.isNotEmpty( this.member.phone)){
					 
					 phoneLayout.setVisibility( View.VISIBLE);
					 smsLayout.setVisibility( View.VISIBLE);
					 
					 ((TextView) this.findViewById( R.id.r_show_text)).setText( this.member.phone);
					 
					 ((ImageView) this.findViewById( R.id.r_call_button)).setOnClickListener(new JoinPersionInfoCallListener( this));
					 
					 ((ImageView) this.findViewById( R.id.r_msg_button)).setOnClickListener(new JoinPersionInfoSmsListener( this));
					 
					 
				 }else{
					 
					 phoneLayout.setVisibility( View.GONE);
					 smsLayout.setVisibility( View.GONE);
					 
				 }
				 
				 
				 View titleShowView = this.findViewById( R.id.r_title_show_view);
				 
				 
				    // The remark row is shown only for a non-empty remark.
				    if( true == SelmeRenUtil.isNotEmpty( this.member.remark)){
				    	
				    	titleShowView.setVisibility( View.VISIBLE);
				    	
				    	((TextView) this.findViewById( R.id.r_title_show_text)).setText( this.member.remark);
				    
					 
				    }else{
				    	titleShowView.setVisibility( View.GONE);
				    }
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// Clearing the shared member means a later read of getJoinAtyData finds null unless a new
		// member is set first.
		YlqDataManager.getInstance().setJoinAtyData( (JoinAtyDataShow) null);
		
		super.onDestroy();
	}
	
}

/*
 * Shows a static about page: it inflates the layout, sets the title, writes a fixed QQ contact
 * line into contact_text, and makes the top-left image a visible back button whose tap is handled
 * by AboutUsAtyClickListener, which is given this activity.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selmeren.aty.BaseAty;

/**
 * 关于我们的页面
 */
public class AboutUsAty extends BaseAty{
	
	
	private TextView qqText = null;//QQ号码。
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_aty);
		
		TextView actionTitleText = ((TextView) findViewById( R.id.a_title_text));
		
		actionTitleText.setText("关于我们");
		
		qqText = (TextView) findViewById( R.id.contact_text);
		qqText.setText( "QQ：" + "1234567890");
		
		ImageView leftImageButton = (ImageView) findViewById( R.id.a_left_image);
		leftImageButton.setImageResource(R.drawable.aty_back_button);
		leftImageButton.setVisibility(View.VISIBLE);
		leftImageButton.setOnClickListener(new AboutUsAtyClickListener( this));
		
	}
	
}

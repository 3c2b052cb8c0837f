/*
 * Base for the shop list tabs. It keeps the ShopAty and supplies empty initView and loadData hooks
 * that each tab overrides.
 */
package com.wy.ylq.shoptab;

import com.wy.ylq.ShopAty;

import selmeren.view.TabBase;

public class ShopTabBase extends TabBase{
	
	protected ShopAty activity = null;

	public ShopTabBase(ShopAty activity){
		super(activity);
		this.activity = activity;
	}
	
	@Override
	protected void initView(){}
	
	@Override
	protected void loadData(){}

}

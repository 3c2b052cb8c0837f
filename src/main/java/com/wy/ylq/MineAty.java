/*
 * Shows the signed-in user's profile header above a three-page pager of the user's posts, followed
 * accounts and followers. onCreate builds the three MineTabBase pages in that order, so page
 * indexes 0, 1 and 2 map to blogTab, careTab and fansTab. Pager page changes arrive in
 * onPageSelected, which updates currentPage and the tab highlight. refreshUserInfo fills the
 * header from the stored current user, and MineAtyReceiver is registered for the app's login,
 * logout and refresh actions. Follow requests go out as CareByNameNb uploads whose results and
 * cancellations are posted to the main-looper handler.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.UserCntData;
import com.wy.ylq.minetab.MineBlogTab;
import com.wy.ylq.minetab.MineCareTab;
import com.wy.ylq.minetab.MineFansTab;
import com.wy.ylq.minetab.MineTabBase;
import com.wy.ylq.net.CareByNameNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.UserCntDataSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.SWViewPaper;
import selmeren.view.WYEditDialog;
import selmeren.wysql.WYUserDataSqlD;

/**
 * 我Activity
 */
public class MineAty extends BaseAty implements
		ViewPager.OnPageChangeListener,NetBusinessListener {

	/**
	 * 当前页数
	 */
	private int currentPage = 0;

	/**
	 * 页适配器
	 */
	private MineAtyPagerAdapter pagerAdapter = null;

	/**
	 * 分页列表
	 */
	ArrayList<MineTabBase> tabs = new ArrayList<MineTabBase>();

	/**
	 * ViewPager
	 */
	private SWViewPaper viewPager = null;

	/**
	 * tab选择符图片
	 */
	private ImageView tabIndicator = null;

	/**
	 * 动态Tab
	 */
	private TextView blogTabView;

	/**
	 * 我的关注Tab
	 */
	private TextView careTabView;

	/**
	 * 我的粉丝Tab
	 */
	private TextView fansTabView;

	/**
	 * 用户头像
	 */
	private ImageView avatarView;

	/**
	 * 用户信息，登录用户数据
	 */
	private WYUserData userData = null;

	/**
	 * 用户认证信息
	 */
	private ImageView verifiedView;

	/**
	 * 用户名
	 */
	private TextView nameView;
	
	/**
	 * 用户统计信息
	 */
	private TextView statsView;
	
	/** 个人页面 */
	private MineBlogTab blogTab = null;
	
	/** 关注页面 */
	private MineCareTab careTab = null;
	
	/** 粉丝页面 */
	private MineFansTab fansTab = null;
	
	/**
	 * 委托处理消息
	 */
	Handler handler = new MineAtyHandler(this,Looper.getMainLooper());
	
	/**
	 * 选择Tab页
	 * 
	 * @param index
	 *            页数，从0开始
	 */
	private void selectTab(int index) {

		// 记录当前设置
		currentPage = index;
		// 所有页都取消选中
		blogTabView.setSelected(false);
		careTabView.setSelected(false);
		fansTabView.setSelected(false);
		// The indicator is hidden before the switch and shown again only for pages 0 and 1, each
		// with its own image; page 2 and any other index leave it hidden. This matches
		// performAction, which does nothing on page 2.
		tabIndicator.setVisibility(View.GONE);

		switch (index) {

		// 第1页
		case 0:
			// 加载选择符图片
			tabIndicator.setImageResource(2130837557);
			blogTabView.setSelected(true);
			// 显示选择符
			tabIndicator.setVisibility(View.VISIBLE);
			break;

		// 第2页
		case 1:
			careTabView.setSelected(true);
			// 加载选择符图片
			tabIndicator.setImageResource(2130837504);	
			// 显示选择符
			tabIndicator.setVisibility(View.VISIBLE);
			break;

		// 第3页
		case 2:
			fansTabView.setSelected(true);
			break;
		}
	}
	
	/**
	 * 关注用户
	 * @param name 用户名
	 */
	void careUser(String name){
		// Stops quietly on an empty name or when no current user can be loaded; getUserData may
		// read storage on its first call.
		if(!SelmeRenUtil.isNotEmpty(name) || this.getUserData()==null){
			return;
		}
		// The name is compared with account, the field the login screen fills from the typed name;
		// an exact match such as "amy" against "amy" shows a toast and sends nothing.
		if(name.equals(this.getUserData().account)){
			this.showToast("不能关注自己");
		}else{
			this.showDefaultProgress();
			CareByNameNb nb = new CareByNameNb(this, this.settings, name);
			// 发起网络调用
			new DataUploadCmd(nb).startUpload();
		}
	}	
	
	/**
	 * 执行当前页面的动作
	 */
	final void performAction(){
		// Branches on currentPage, which onPageSelected keeps in step with the pager.
		switch (currentPage) {
		case 0://个人动态
			YLQUtil.openHomePage(this, YLQUtil.getCurrentUserId(this.settings));
			break;
		case 1://关注
			//添加关注
			this.showAddCareDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示添加关注对话框
	 */
	private void showAddCareDialog() {
		
		// The busy check and the login check both run before the dialog is built, so no dialog
		// appears if either fails.
		if (rejectIfBusy()) {
			return;
		}
		
		// 如果未登录
		if(!YLQUtil.checkLoginForCareAction(this,this.getSettings())){
			return;
		}
		// 弹出编辑框选项
		WYEditDialog dialog = new WYEditDialog(this);
		// 标题
		dialog.setTitle("添加关注");
		// 设置编辑框提示文字
		dialog.setHint("请输入您要关注的帐号");
		// 设置确定按钮文字
		dialog.setSureText("关注");
		// 设置编辑框最大长度
		dialog.setMaxLength(19);
		// The 19-character cap set above limits what the sure listener can receive.
		dialog.setOnSureListener(new MineAtyEditSureListener(this));
		dialog.show();
	}
	
	/**
	 * 刷新博客页面
	 */
	final void refreshBlog(){
		if(this.blogTab != null){
			this.blogTab.onRefresh();
		}
	}
	
	/**
	 * 重新加载
	 */
	final void reload() {
		// 刷新用户信息
		this.refreshUserInfo();
		// 重新加载缓存列表
		this.refreshTabs();
	}
	
	/**
	 * 刷新列表
	 */
	final void refreshTabs() {
		// Refills each page from locally stored data only; refreshAll instead asks every page to
		// refresh.
		if (blogTab != null){
			blogTab.reloadLocalData();
		}
		if(careTab!=null){
			careTab.reloadFromCache();
		}
		if(fansTab!=null){
			fansTab.reloadFromCache();
		}
	}
	
	/**
	 * Rebuilds the header first, then calls onRefresh on each page that exists.
	 */
	final void refreshAll() {
		// 重新加载用户信息
		this.refreshUserInfo();
		// 如果博客页面不为空
		if (blogTab != null) {
		    blogTab.onRefresh();
		}
		if(careTab!=null){
			careTab.onRefresh();
		}
		if(fansTab!=null){
			fansTab.onRefresh();
		}
	}
	
	final void refreshCareTab(){
		if(careTab!=null){
			careTab.onRefresh();
		}
	}
	
	final void selectBlogPage(){
		// The pager is moved only when another page is showing, so the current page is not
		// selected again; selectCarePage and selectFansPage follow the same rule.
		if(this.currentPage != 0){
			viewPager.setCurrentItem(0);
		}
	}
	
	final void selectCarePage(){
		if(1 != this.currentPage){
			viewPager.setCurrentItem(1);
		}
	}
	
	final void selectFansPage(){
		if(2 != this.currentPage){
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	public void onBegin(WYNetBase bs, Object data) {

	}

	/**
	 * 获取用户数据
	 * 
	 * @return 用户数据
	 */
	public WYUserData getUserData(){
		// Loads lazily and keeps the result; unlike refreshUserInfo it does not check the login
		// state, and a null load is tried again on the next call.
		if (null == userData) {
			
			// 读取当前用户信息
			userData = WYUserDataSqlD.getInstance().loadCurrentUser(this.settings);
		}
		return this.userData;
	}
	
	@Override
	public void onEnd(WYNetBase bs, Object data) {

	}

	@Override
	public void onFail(WYNetBase bs, Object data) {

	}
	
	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {
		// Reset before the login check, so after a logout getUserData can no longer return the old
		// user; a logged-in state reloads it from storage.
		userData = null;
		if (YLQUtil.isLoggedIn(this.settings)) {

			// 读取当前用户信息
			userData = WYUserDataSqlD.getInstance().loadCurrentUser(
					this.settings);
		}

		// 如果用户数据存在
		if (null != userData) {
			// 显示用户名称
			nameView.setText(userData.getDisplayName());
			
			// 用户头像刷新
			WYImgUtil.loadImageBackground(this, avatarView,
					SelmeRenUtil.getImgUrl(this.userData.avatarUrl), WYScreenUtil.getInstance().getListItemHeight(),
					2130837607);

			// 如果是认证用户
			if (1 == userData.isVip) {

				// An isVip of 1 marks a verified user here.
				verifiedView.setVisibility(View.VISIBLE);

			} else {

				verifiedView.setVisibility(View.GONE);
			}

			// 用户信息统计数据
			UserCntData data = UserCntDataSqlD.getInstance().getOrCreate(
					userData.userId);
			// 设置统计信息
			YLQUtil.setPostCareFansText(statsView, data.ybCount, data.careCount, data.fansCount);

		} else {
			// 显示用户名称
			nameView.setText("未登录");
			// 用户头像设置为默认资源
			avatarView.setBackgroundResource(2130837607);
			// 隐藏用户认证信息
			verifiedView.setVisibility(View.GONE);
			// 设置统计信息
			YLQUtil.setPostCareFansText(statsView, 0L, 0L, 0L);
		}
	}

	@Override
	public void onResult(WYNetBase bs, Object data) {
		
		//如果是关注
		if(!bs.useFlag && bs.getName().equals("CareByNameNb")){
			// Only CareByNameNb results with useFlag false are forwarded, as code 105; every other
			// result is ignored here.
			handler.obtainMessage(105,data).sendToTarget();
		}
	}
	
	@Override
	public void onCancel(WYNetBase bs, Object data) {

		// 处理被取消
		if(!bs.useFlag) {
			// Cancellations with useFlag false go to the handler as 106 for a follow request and
			// as 107 for any other business.
			if(bs.getName().equals("CareByNameNb")){
				handler.sendEmptyMessage(106);
			}else{
				handler.sendEmptyMessage(107);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置界面资源
		setContentView(2130903073);

		// 图像处理
		tabIndicator = (ImageView) findViewById(R.id.mine_aty_tab_indicator);
		// Starts hidden; selectTab shows it only for pages 0 and 1.
		tabIndicator.setVisibility(View.GONE);
		// 设置图像响应事件
		tabIndicator.setOnClickListener(new MineAtyActionClickListener(this));

		// 获取动态Tab
		blogTabView = (TextView) findViewById(R.id.mine_aty_blog_tab);
		// 获取我的关注Tab
		careTabView = (TextView) findViewById(R.id.mine_aty_care_tab);
		// 获取我的粉丝Tab
		fansTabView = (TextView) findViewById(R.id.mine_aty_fans_tab);

		// 设置响应事件
		blogTabView.setOnClickListener(new MineAtyBlogTabClickListener(this));
		careTabView.setOnClickListener(new MineAtyCareTabClickListener(this));
		fansTabView.setOnClickListener(new MineAtyFansTabClickListener(this));

		// 获取ViewPager
		viewPager = (SWViewPaper) findViewById(R.id.mine_aty_view_pager);
		// 创建动态Tab
		blogTab = new MineBlogTab(this);
		// The order of adding fixes each page's index, which selectTab, performAction and the
		// select*Page methods rely on.
		tabs.add(this.blogTab);
		// 创建我的关注Tab
		careTab = new MineCareTab(this);
		tabs.add(this.careTab);
		// 创建我的粉丝Tab
		fansTab = new MineFansTab(this);
		tabs.add(this.fansTab);

		// 设置滚动事件的适配器
		pagerAdapter = new MineAtyPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// 设置页改变监听
		viewPager.setOnPageChangeListener(this);
		// 设置第一页为当前页
		viewPager.setCurrentItem(0);

		// 用户名称
		nameView = (TextView)findViewById(R.id.mine_aty_user_name_txt);

		// 用户统计信息
		statsView = (TextView) findViewById(R.id.mine_aty_top_stats_text);
		
		// 用户头像
		avatarView = (ImageView) findViewById(R.id.mine_aty_header_img);
		avatarView.setOnClickListener(new MineAtyProfileClickListener(this));
		// 获取用户认证标志
		verifiedView = (ImageView) findViewById(R.id.mine_aty_user_jian_img);

		// 刷新用户信息
		this.refreshUserInfo();
		// By here every view that refreshUserInfo and selectTab write to has been looked up;
		// selectTab reads the pager's current item, so the highlight is set without waiting for a
		// page-change callback.
		this.selectTab(viewPager.getCurrentItem());
		
		// 创建Intent Filter
		IntentFilter filter = new IntentFilter();
		// 注册广播
		filter.addAction("com.wy.ylq.regsuccess");
		filter.addAction("com.wy.ylq.loginsuccess");
		filter.addAction("com.wy.ylq.rfuserinfo");
		filter.addAction("com.wy.ylq.logout");
		filter.addAction("com.wy.ylq.pbybsuccess");
		filter.addAction("com.wy.ylq.careok");
		filter.addAction("com.wy.ylq.uncareok");
		filter.addAction("com.wy.ylq.rfcomment");
		filter.addAction("com.wy.ylq.rfpraise");
		filter.addAction("com.wy.ylq.rfview");
		
		// 注册广播接收器
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		
		// 注销广播接收器
		if (receiver != null) {
			
			try {
				// unregisterReceiver throws for a receiver that is not registered; catching it
				// lets onDestroy still reach super.
				this.unregisterReceiver(receiver);
			} catch (Exception e) {
				
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// 选择Tab页
		selectTab(arg0);
	}

	/**
	 * 管理广播接收器
	 */
	private BroadcastReceiver receiver = new MineAtyReceiver(this);
	
	@Override
	protected void onResume() {
		// The three pages are created in onCreate, which has no early return and runs before
		// onResume, so they are non-null here.
		super.onResume();
		
		// 恢复博客页
		this.blogTab.onResume();
		// 恢复我的关注页
		this.careTab.onResume();
		// 恢复我的粉丝页
		this.fansTab.onResume();
		
		YLQUtil.clearEnabledFlag(2);
	}
}

/*
 * Shows one user's home page. The user id comes from YlqDataManager's current id and the record
 * from YlqUserDataSqlD; with no record the page closes at once. A two-page pager (blog and fans)
 * keeps the tab buttons' selected state in step through onPageSelected and selectTab. The care
 * button follows or unfollows through CareUserNb or UnCareUserNb uploads. Their callbacks arrive
 * in onResult and onCancel and are forwarded as numbered messages to a main-looper handler. A
 * login broadcast receiver is registered in onCreate and removed in onDestroy, which also resets
 * the shared current id.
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
import com.wy.ylq.homepagetab.HomePageBlogTab;
import com.wy.ylq.homepagetab.HomePageFansTab;
import com.wy.ylq.net.CareUserNb;
import com.wy.ylq.net.UnCareUserNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.MyCareDataSqlD;
import com.wy.ylq.wysql.UserCntDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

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

/**
 * 个人主页。
 */
public class  HomePageAty extends BaseAty implements ViewPager.OnPageChangeListener, NetBusinessListener {

	private TextView blogTabButton;
	private TextView fansTabButton;
	
	/**
	 * Index of the shown page, 0 for blog and 1 for fans; selectBlogTab and selectFansTab read it
	 * to skip setting the page already shown.
	 */
	private int currentTab = 0;
	
	private ImageView avatarView;
	
	private ImageView vipIcon;
	private TextView nameText;
	private TextView contactText;
	
	private HomePagerAdapter pagerAdapter = null;
	
	/**
	 * Tab objects in page order, so index 0 is the blog tab and index 1 the fans tab, the same
	 * indexes selectTab switches on.
	 */
	ArrayList tabs = new ArrayList();
	
	private SWViewPaper tabPager = null;
	
	WYUserData user = null;//要显示的用户
	
	private HomePageBlogTab blogTab = null;//博客页签
	HomePageFansTab fansTab = null;//粉丝页签
	
	private ImageView careButton = null;//关注。
	
	/**主线程消息处理*/
	Handler handler = new HomePageAtyHandler( this, Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_page_aty);
		
		long userId = YlqDataManager.getInstance().getCurrentAtyId();
		
		user = YlqUserDataSqlD.getInstance2().load( userId);
		
		
		// Without a stored record there is nothing to show, so the page finishes before any view
		// is looked up or the receiver is registered.
		if( null == user){
			finishWithAnim();
			return;
		}
		
		
		this.blogTabButton = (TextView) findViewById( R.id.blog_tab);//博客页签
		this.fansTabButton = (TextView) findViewById( R.id.fans_tab);//粉丝页签
		this.blogTabButton.setOnClickListener(new HomePageClickListener(this));
		this.fansTabButton.setOnClickListener(new HomePageSecondClickListener(this));
		
		
		this.tabPager = (SWViewPaper)this.findViewById( R.id.tab_pager);
		
		
		this.blogTab = new HomePageBlogTab( this);
		tabs.add( blogTab);
		this.fansTab = new HomePageFansTab( this);
		tabs.add( fansTab);
		
		this.pagerAdapter = new HomePagerAdapter(this);
		this.tabPager.setAdapter(pagerAdapter);
		this.tabPager.setOnPageChangeListener(this);
		this.tabPager.setCurrentItem(0);
		
		
		nameText = (TextView) findViewById( R.id.home_name_text);
		contactText = (TextView) findViewById( R.id.contact_text);
		
		vipIcon = (ImageView) findViewById( R.id.vip_icon_or_hide);
		avatarView = (ImageView) findViewById( R.id.a_avatar_image);
		avatarView.setOnClickListener(new HomePageShareClickListener( this));
		
		careButton = (ImageView) findViewById( R.id.home_care_image);
		
		careButton.setOnClickListener(new HomePageCareClickListener(this));
		
		refreshUserView();
		
		//刷新关注按钮。
		updateCareButton();
		
		
		// selectTab is called directly so the button state matches the pager's starting page
		// without waiting for a page-change callback.
		selectTab( tabPager.getCurrentItem());

		
		
		// The receiver field is initialised when the activity object is constructed, before
		// onCreate runs, so it is non-null here even though it is declared at the end of the
		// class.
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.wy.ylq.loginsuccess");
		registerReceiver( receiver, filter);
		
		
	}
	
	
	public WYUserData getUserData() {
		return user;
	}
	
	
	private void selectTab( int index){
		
		// Both buttons are cleared first and only the one for index is selected; an index other
		// than 0 or 1 leaves neither selected.
		currentTab = index;
		
		blogTabButton.setSelected(false);
		fansTabButton.setSelected(false);
		
		
		
		switch( index){
		
		case 0:{
			//博客
			blogTabButton.setSelected(true);
			break;
		}
		
		case 1:{
			//粉丝
			fansTabButton.setSelected(true);
			break;
		}
			
		}
		
		
	}
	
	/**
	 * Fills name, avatar, VIP icon and the post and fans counts; the counts come from the local
	 * count table keyed by the user's id.
	 */
	public void refreshUserView(){
		
		if( null == user){
			return;
		}
		
		WYScreenUtil screenUtil = WYScreenUtil.getInstance();
		
		nameText.setText( user.getDisplayAccount());//设置用户昵称。
		
		
		WYImgUtil.loadImageBackground(this, avatarView, SelmeRenUtil.toImageUrl(user.avatarUrl), screenUtil.getListItemHeight(), R.drawable.default_listbg);
		
		
		
		// Only isVip equal to 1 shows the icon; 0, or any other value such as 2, hides it.
		if( 1 == user.isVip){
			vipIcon.setVisibility(View.VISIBLE);
		}else{
			vipIcon.setVisibility(View.GONE);
		}
		
		UserCntDataSqlD userCntDataSqlD = UserCntDataSqlD.getInstance();
		
		UserCntData userCntData = userCntDataSqlD.getOrCreate( user.userId);
		
		YLQUtil.setPostAndFansText( contactText, userCntData.ybCount, userCntData.fansCount);
		
		
		
	}
	
	
	
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		// Swiping the pager lands here, so the buttons follow the page whether it was changed by
		// swipe or by tapping a tab button.
		selectTab( arg0);
		
	}

	/**
	 * 选择博客页签
	 */
	final void selectBlogTab(){
		// setCurrentItem triggers onPageSelected, which calls selectTab and so updates currentTab;
		// the check skips that when page 0 is already shown.
		if( currentTab != 0){
			this.tabPager.setCurrentItem(0);
		}

	}
	
	
	/**
	 * 选择粉丝页签
	 */
	final void selectFansTab(){
		if( 1 != currentTab){
			this.tabPager.setCurrentItem(1);
			
		}

	}
	
	
	/**
	 * 发起关注和取消关注
	 */
	final void onCareClick(){
		
		// Order matters: the login check runs first, then the busy check, and only then is the
		// local follow state read to pick a direction.
		if( false == YLQUtil.checkLoginForCare( this, getSettings(), getUserData().userId)){
			return;
		}
		
		if( this.rejectIfBusy()){
			return;
		}
		
		MyCareDataSqlD myCareDataSqlD = MyCareDataSqlD.getInstance();
		
		// Already followed means this click unfollows; otherwise it follows.
		boolean cared = myCareDataSqlD.isCaredBy(getUserData().userId, getSettings());
		
		if( true == cared){
			this.uncareUser();
			
		}else{
			this.careUser();
		}
		
	}
	
	
	
	/**
	 * 关注用户
	 */
	private void careUser(){
		
		if( this.rejectIfBusy()){
			return;
		}
		
		// The progress is shown before the upload starts; the request gets this activity as its
		// listener, so its outcome returns through onResult or onCancel.
		this.showDefaultProgress();
		
		CareUserNb nb = new CareUserNb(this, this.settings, this.getUserData().userId);
		
		DataUploadCmd cmd = new DataUploadCmd(nb);
		
		cmd.startUpload();
	}
	
	
	
	
	/**
	 * 取消关注用户
	 */
	private void uncareUser(){
		
		if( this.rejectIfBusy()){
			return;
		}
		
		this.showDefaultProgress();
		
		UnCareUserNb nb = new UnCareUserNb(this, this.settings, this.getUserData().userId);
		
		DataUploadCmd cmd = new DataUploadCmd(nb);
		
		cmd.startUpload();
		
		
	}
	
	
	/**
	 * 刷新关注按钮。
	 */
	final void refreshCareButton(){
		
		updateCareButton();
		
	}
	
	
	
	
	
	/**
	 * 刷新关注按钮。
	 */
	final void updateCareButton(){
		

		// Three outcomes: logged out shows the button with whatever image it already has; logged
		// in on one's own page hides it; logged in on another user's page shows uncare_button when
		// followed and care_button when not.
		if( true == YLQUtil.isLoggedIn(getSettings())){
			//已登录

			if( YLQUtil.isCurrentUser( this.getUserData().userId, this.getSettings())){
				//如果是自己就隐藏
				careButton.setVisibility(View.GONE);
			}else{
				careButton.setVisibility(View.VISIBLE);
				
				//判断是否关注
				MyCareDataSqlD myCareDataSqlD = MyCareDataSqlD.getInstance();
				
				boolean cared = myCareDataSqlD.isCaredBy( this.getUserData().userId, this.getSettings());
				
				
				if( true == cared){
					//已经关注
					
					careButton.setImageResource( R.drawable.uncare_button);
					
				}else{
					//没有关注
					careButton.setImageResource( R.drawable.care_button);
					
				}
				
			}
			
		}else{
			
			//未登录显示关注按钮。
			
			careButton.setVisibility( View.VISIBLE);
		
			
		}
		
	}
	
	
	
	
	
	
	@Override
	public void onBegin(WYNetBase base, Object aItem) {
		
	}

	@Override
	public void onEnd(WYNetBase base, Object aItem) {
		
	}

	@Override
	public void onFail(WYNetBase base, Object aItem) {
		
	}

	@Override
	public void onResult(WYNetBase base, Object aItem) {
		
		// A request marked with useFlag is dropped without sending any message.
		if( true == base.useFlag){
			return;
		}
		
		// CareUserNb results become message 101 and UnCareUserNb results message 103, each
		// carrying aItem; a result from any other request name sends nothing.
		if( base.getName().equals( "CareUserNb")){
			
			//关注
			
			handler.obtainMessage( 101, aItem).sendToTarget();
			
		}else if( base.getName().equals( "UnCareUserNb")){
			
			//取消关注。
			
			handler.obtainMessage( 103, aItem).sendToTarget();
			
		}
		
	}
	
	
	
	@Override
	public void onCancel(WYNetBase base, Object aItem) {
		if( true == base.useFlag){
			return;
		}
		
		// Cancels map to 102 for CareUserNb, 104 for UnCareUserNb and 105 for any other request
		// name.
		if( base.getName().equals( "CareUserNb")){
			//关注
			
			handler.sendEmptyMessage(102);
			
		}else if( base.getName().equals( "UnCareUserNb")){
			
			//取消关注。
			
			handler.sendEmptyMessage(104);
			
		}else{
			
			handler.sendEmptyMessage(105);
			
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		
		if( receiver != null){
			
			// When onCreate finished early because no user was found, the receiver was never
			// registered and unregisterReceiver throws; the catch lets super.onDestroy still run.
			try {
				
				unregisterReceiver(receiver);
				
			} catch ( Exception e) {
				
			}
			
		}
		
		// Resets the shared current id so a later page does not pick up this user's id.
		YlqDataManager.getInstance().resetCurrentAtyId();
		
		super.onDestroy();
	}
	
	
	//登陆广播
	private BroadcastReceiver receiver = new HomePageReceiver( this);
	
	
}

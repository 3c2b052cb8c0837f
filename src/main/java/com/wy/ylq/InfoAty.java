/*
 * Shows and edits the logged-in user's profile (nickname, area, signature, avatar) from the
 * locally stored current user. For the avatar, pickPicture opens ChoosePictureHelper,
 * onActivityResult passes results back to it, and onSaved receives either a saved path or an
 * "err:"-prefixed message and hands it to a UI-thread runnable. uploadAvatar sends an image file
 * through ImageUpLoadWorker, submitHeaderImage stores an image path on the server through
 * MHeaderImgNb, and submitArea sends a new area through MAddrNb. Every network result becomes
 * handler message 100 and every cancel message 101. A receiver for the refresh-user-info broadcast
 * lives from onCreate to onDestroy, and logout clears stored user data and broadcasts the logout.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.imageupload.UserHeaderUpLoad;
import com.wy.ylq.net.MAddrNb;
import com.wy.ylq.net.MHeaderImgNb;
import com.wy.ylq.util.YLQUtil;

import selmeren.aty.BaseAty;
import selmeren.choosepicture.ChoosePictureHelper;
import selmeren.choosepicture.ChoosePictureHelper$SaveListener;
import selmeren.command.DataUploadCmd;
import selmeren.data.AreaData;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.upload.imgupload.ImageUpLoadWorker;
import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYSureDialog;
import selmeren.wysql.WYUserDataSqlD;

public class InfoAty extends BaseAty implements ChoosePictureHelper$SaveListener, NetBusinessListener{
	
	
	/**当前用户*/
	WYUserData user = null;
	
	private TextView nicknameText = null;//昵称
	
	private ChoosePictureHelper pictureHelper = null;
	
	private ImageView avatarView = null;//头像图
	
	private TextView areaText = null;//地理位置
	private TextView signText = null;//签名文本。
	
	
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView( R.layout.userinfo_aty);
		
		TextView actionTitleText = ((TextView) this.findViewById( R.id.a_title_text));
		
		actionTitleText.setText( "个人信息");
		
		ImageView leftImageButton = (ImageView) this.findViewById( R.id.a_left_image);
		leftImageButton.setImageResource(R.drawable.aty_back_button);
		leftImageButton.setVisibility(View.VISIBLE);
		leftImageButton.setOnClickListener(new InfoAtyBackClickListener( this));
		
		
		this.nicknameText = (TextView) findViewById(R.id.nickname_text);
		
		
		avatarView = (ImageView) findViewById( R.id.a_avatar_image);
		
		avatarView.setOnClickListener(new InfoAtyCopyClickListener( this));
		
		this.areaText = (TextView) findViewById(R.id.area_text);
		
		this.signText = (TextView) findViewById(R.id.sign_text);
		
		
		findViewById( R.id.logout_view).setOnClickListener(new InfoAtyEditClickListener( this));
		
		findViewById( R.id.nickname_view).setOnClickListener(new NickNameClickListener( this));
		
		findViewById( R.id.area_view).setOnClickListener(new CitySetClickListener( this));
		
		findViewById( R.id.sign_view).setOnClickListener(new InfoAtyRefreshClickListener( this));
		
		loadUserInfo();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wy.ylq.rfuserinfo");
		registerReceiver( receiver, intentFilter);
		
		
		
	}

	
	
	
	/**
	 * 加载用户数据显示。
	 */
	final void loadUserInfo(){
		
		
		// Clearing first means a repeat call never keeps an earlier user when the login check
		// fails or no record is found.
		user = null;
		
		if( true == YLQUtil.isLoggedIn(settings)){
			
			
			WYUserDataSqlD userDataSqlD = WYUserDataSqlD.getInstance();
			
			user = userDataSqlD.loadCurrentUser( settings);

		}
		

		// Logged out or no stored record both close the page, and the text views are left
		// unfilled.
		if( null == user){
			finishWithAnim();
			return;
		}
		
		
		nicknameText.setText( user.nickname);
		
		areaText.setText( user.getAreaText());
		
		signText.setText( user.signature);
		
		WYImgUtil.loadImageBackground(this, avatarView, SelmeRenUtil.toImageUrl(user.avatarUrl), WYScreenUtil.getInstance().getListItemHeight(), R.drawable.default_listbg);
		
	}
	
	
	
	
	/**
	 * 选择图片
	 */
	final void pickPicture(){
		
		if( this.rejectIfBusy()){
			return;
		}
		
		
		// The helper is created once on first use and then reused; this activity is both its
		// context and its save listener.
		if( null == pictureHelper){
			pictureHelper = new ChoosePictureHelper( this, this);
		}
		
		pictureHelper.choosePicture();
		
	}
	
	
	
	
	@Override
	public void onSaved(String imgPath) {
        if( null != imgPath){
        	
        	// An "err:" marker means a failure message rather than a path; for example
        	// "err:timeout" yields the message "timeout" after the four-character prefix is cut
        	// off.
        	if( imgPath.contains( "err:")){
        		String msg = imgPath.substring( "err:".length());
        		// Both outcomes are posted with runOnUiThread so the runnables touch views on the
        		// UI thread whatever thread called onSaved; a null argument does nothing.
        		runOnUiThread( new InfoAtyMessageRunnable(this, msg));
        		
        	}else{
        		runOnUiThread( new InfoAtyStringRunnable(this, imgPath));
        		
        	}
        	
        }
        
        
    }
        
	Handler handler = new InfoAtyHandler( this, Looper.getMainLooper());
	
	
	/**
	 * 向服务器传送头像。
	 */
	final void uploadAvatar( String imagePath){
		
		// A null or empty path returns before the progress is shown.
		if( false == SelmeRenUtil.isNotEmpty( imagePath)){
			return;
		}
		
		
		this.showDefaultProgress();
		
		// The user id is read from settings under "MUserMId", with -1 when the key is missing.
		long userId = settings.getLong("MUserMId", -1);
		UserHeaderUpLoad userHeaderUpLoad = new UserHeaderUpLoad( imagePath, userId);
        ImageUpLoadWorker worker = new ImageUpLoadWorker( new ImageUploadListener( this));
        worker.upload(userHeaderUpLoad);
		
	}
	
	
	/**
	 * 将头像存储到服务器
	 */
	final void submitHeaderImage( String imagePath){
		
		
		if( false == SelmeRenUtil.isNotEmpty( imagePath)){
			return;
		}
		
		// Both a non-empty path and a loaded user are needed before the request is built.
		if( null == this.user){
			return;
		}
		
		
		MHeaderImgNb mHeaderImgNb = new MHeaderImgNb( this, getSettings(), this.user, imagePath);
		DataUploadCmd dataUploadCmd = new DataUploadCmd( mHeaderImgNb);
		
		dataUploadCmd.startUpload();
		
		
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
		
		
		// Results from MHeaderImgNb and MAddrNb both arrive here and become the same message 100,
		// with aItem as its payload.
		handler.obtainMessage( 100, aItem).sendToTarget();
		
		
	}
	
	
	
	@Override
	public void onCancel(WYNetBase base, Object aItem) {
		handler.sendEmptyMessage(101);
	}

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		if( null != pictureHelper){
			// The picture helper gets the first chance at every activity result; when it reports
			// the result as handled nothing else runs.
			boolean handled = pictureHelper.handleActivityResult( requestCode, resultCode, data);

			
			if( true == handled){
				
				return;
			}
			
		}
		
		
		if( -1 == resultCode){
			
			return;
		}
		
	}
	
	
	
	
	
	
	/** 设置区域 */
	void submitArea( AreaData areaData){
		
		// A null area returns before the progress is shown.
		if( null == areaData){
			return;
		}
		
		
		this.showDefaultProgress();
		
		
		MAddrNb mAddrNb = new MAddrNb( this, this.getSettings(), this.user, areaData);
		DataUploadCmd dataUploadCmd = new DataUploadCmd( mAddrNb);
		
		dataUploadCmd.startUpload();
		
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		
		
		if( receiver != null){
			// Failures while unregistering are swallowed so super.onDestroy always runs.
			try {
				unregisterReceiver(receiver);
			} catch ( Exception e) {
				
			}
		}
		
		super.onDestroy();
	}
	
	/**
	 * Initialised when the activity object is constructed, so it is already set when onCreate
	 * registers it.
	 */
	private BroadcastReceiver receiver = new InfoAtyReceiver( this);
	
	
	
	
	/**
	 * 登出
	 */
	final void showLogoutDialog(){
		
		
		WYSureDialog wySureDialog = new WYSureDialog( this);
		
		wySureDialog.setMessage("请确认您是否要退出登录");
		
		// Nothing happens until the user confirms; SureDialogListener receives this activity to
		// act on that choice.
		wySureDialog.setOnSureListener(new SureDialogListener(this));
		
		wySureDialog.show();
		
	}
	
	/**
	 * 执行登出操作
	 */
	final void logout(){
		
		// Stored user data is cleared before the logout broadcast goes out, and the page closes
		// last.
		YLQUtil.clearUserData( settings);
		
		Intent outIntent = new Intent("com.wy.ylq.logout");
		
		sendBroadcast(outIntent);
		
		finishWithAnim();
		
	}
	
}

/*
 * Activity for composing a YB post from text, up to 9 pictures and a location. ChoosePictureHelper
 * reports each saved picture through onSaved, as a path or an "err:" message. Both cases run as
 * tasks on the UI thread, and uploadPicture sends a picture through ImageUpLoadWorker. pictures
 * backs the gallery adapter. publish packs text, joined pictures, place names and coordinates into
 * a YbData and uploads it; results and cancels reach a main-looper handler as 100 and 101.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.YbData;
import com.wy.ylq.imageupload.YBPicUpLoad;
import com.wy.ylq.net.PublishYbNb;
import com.wy.ylq.util.YLQUtil;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.choosepicture.ChoosePictureHelper;
import selmeren.choosepicture.ChoosePictureHelper$SaveListener;
import selmeren.command.DataUploadCmd;
import selmeren.data.AreaData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.upload.imgupload.ImageUpLoadWorker;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;
import selmeren.view.WYSureDialog;

/**
 * 发布页面
 */
public class PublishYBAty extends BaseAty implements ChoosePictureHelper$SaveListener, NetBusinessListener {
	/**预览*/
	private Gallery gallery = null;
	/**预览对象*/
	PublishYbAdapter pictureAdapter = null;
	/**图片列表*/
    ArrayList pictures = new ArrayList(10);
    /**图片选择帮助类*/
    private ChoosePictureHelper pictureHelper = null;//拍摄照片　相册
    /**定位文本*/
    TextView locationView = null;
    /**定位标志*/
    boolean locationLoaded = false;
    /**定位图标*/
    ImageView locationIcon = null;
    /**内容输入框*/
    private EditText contentEdit = null;
    /**处理句柄*/
    Handler handler = new PublishYBAtyHandler(this, Looper.getMainLooper());
    @Override
	public void onBegin(WYNetBase request, Object bindData) {
	}
	@Override
	public void onEnd(WYNetBase request, Object bindData) {
	}
	@Override
	public void onFail(WYNetBase request, Object bindData) {
	}
	@Override
	public void onResult(WYNetBase request, Object bindData) {
		// Every result is forwarded as 100 with its bindData, whatever the request.
		handler.obtainMessage(100, bindData)
				.sendToTarget();
	}
	@Override
	public void onCancel(WYNetBase request, Object bindData) {
		handler.sendEmptyMessage(101);
	}

	/**
	 * 发表 YB
	 */
	final void publish() {
		if (!rejectIfBusy()) {
			// Publishing needs text or at least one picture. For example, no text with one picture
			// still publishes.
			if (SelmeRenUtil.hasText(contentEdit.getText().toString()) == false && SelmeRenUtil.hasItems(pictures) == false) {
				showToast("内容不能为空");
			} else {
				showDefaultProgress();
				// 上传数据
				YbData d = new YbData();
				// All picture entries are joined into one string for imageUrls.
				d.imageUrls = YLQUtil.joinStrings(pictures);
				d.content = contentEdit.getText().toString();
				String city = locationView.getText().toString();
				// While the label still shows the locating text, the city from the location util
				// is used. Otherwise the displayed text is used.
				if ("定位中...".equals(city)) {
					d.position = WYLocationUtil.getInstance().getCity();
				} else {
					d.position = city;
				}
				// The area is looked up by the location util's city, whichever position text was
				// chosen. Its parentId becomes cityCode.
				AreaData areaData = WYAreaUtil.getInstance().findByName(WYLocationUtil.getInstance().getCity());
				d.areaId = areaData.areaId;
				d.cityCode = areaData.parentId;
				/**经纬*/
				d.latitude = WYLocationUtil.getInstance().getLatitude();
				d.longitude = WYLocationUtil.getInstance().getLongitude();
				d.altitude = WYLocationUtil.getInstance().getAltitude();
				PublishYbNb nb = new PublishYbNb(PublishYBAty.this, getSettings(), d);
				DataUploadCmd cmd = new DataUploadCmd(nb);
				cmd.startUpload();
			}
		}
	}
	
	/**
	 * 显示删除对话框
	 */
	final void showDeleteDialog(String picUrl) {
		// An empty URL shows no dialog. The dialog is passed to both button listeners so they can
		// close it.
		if (SelmeRenUtil.hasText(picUrl)) {
			WYDialog dialog = SelmeRenUtil.createDialog(this, R.layout.dialog_image_remove);
			((TextView) dialog.findViewById(R.id.dialog_tv_title)).setText("删除图片");
			ImageView image = (ImageView)dialog.findViewById(R.id.dialog_iv_contentimage);
			SelmeRenUtil.displayImage(this, image, SelmeRenUtil.toImageUrl(picUrl), R.drawable.touxiang);
			dialog.findViewById(R.id.dialog_btn_surefollow)
					.setOnClickListener(new PublishYBAtyRemoveImageClickListener(this, picUrl, dialog));
			dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new PublishYBAtyDismissClickListener(this, dialog));
			dialog.show();
		}
	}
	final void showLocated(){
    	// The located state shows the city in small text and hides the locate icon. showLocating
    	// shows the address in tiny text with the icon visible.
    	locationView.setText(WYLocationUtil.getInstance().getCity());
    	locationView.setTextSize(WYScreenUtil.getInstance().getSmallTextSize());
    	locationIcon.setVisibility(View.GONE);
    }

	final void uploadPicture(String path) {
		if (SelmeRenUtil.hasText(path)) {
			showDefaultProgress();
			YBPicUpLoad upLoad = new YBPicUpLoad(path,
					settings.getLong("MUserMId", -1));
			// Progress is shown before the upload starts. The upload listener gets this activity
			// to report back.
			ImageUpLoadWorker upLoadMd = new ImageUpLoadWorker(new PublishYBAtyUploadListener(this));
			upLoadMd.upload(upLoad);
		}
	}
    final void showLocating(){
    	locationView.setText(WYLocationUtil.getInstance().getAddress());
    	locationView.setTextSize(WYScreenUtil.getInstance().getTinyTextSize());
    	locationIcon.setVisibility(View.VISIBLE);
    }
	/**
	 * Camera and album both need the activity idle and fewer than 9 pictures.
	 */
	final void choosePicture(){if (rejectIfBusy() == false && checkPictureLimit() == false) {pictureHelper.choosePicture();}}
	final void takePhoto(){if (rejectIfBusy() == false && checkPictureLimit() == false) {pictureHelper.takePhoto();}}
	/**
	 * The gallery is hidden while the list is empty and refreshed when it has pictures.
	 */
	final void refreshGallery(){if (pictures.size() > 0) {gallery.setVisibility(View.VISIBLE);pictureAdapter.notifyDataSetChanged();} else {gallery.setVisibility(View.GONE);}}
	/**
	 * Text or any picture triggers a confirm dialog. doFinish and onPublished call super directly
	 * to skip it.
	 */
	@Override
	public void finishWithAnim() {if (SelmeRenUtil.hasText(contentEdit.getText().toString()) || SelmeRenUtil.hasItems(pictures)) {new WYSureDialog(this).setMessage("请确认是否放弃正在编辑的鱼博").setOnSureListener(new PublishYBAtyDialogSureListener(this)).show();} else {super.finishWithAnim();}}
	/** 放弃编辑,直接退出 */
	final void doFinish() {super.finishWithAnim();}
	/** 发布成功后退出 */
	final void onPublished() {super.finishWithAnim();}
	@Override
	public void onSaved(String nPathStr) {
		if (nPathStr != null) {
			// The error text is everything after the first four characters. For example, "err:x"
			// gives "x".
			if (nPathStr.contains("err:")) {
				String errMsg = nPathStr.substring("err:".length());
				// Both tasks go through runOnUiThread, so they run on the main thread whichever
				// thread calls onSaved.
				this.runOnUiThread(new PublishYBAtyNotifyTask(this, errMsg));
			} else {
				this.runOnUiThread(new PublishYBAtyDisplayTask(this, nPathStr));
			}
		}
	}
	public boolean checkPictureLimit() {
		boolean reached = false;
		// For example, with 9 pictures already chosen, this shows a toast and returns true,
		// blocking another pick.
		if (pictures.size() >= 9) {
			showToast("最多只能上传9张图片");
			reached = true;
		}
		return reached;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pictureHelper != null) {
			// The helper gets every activity result so it can handle its own camera and album
			// requests.
			if (pictureHelper.handleActivityResult(requestCode, resultCode, data) == true) {
			}
		}
		if (RESULT_OK == resultCode) {
		}
	}
	/**
	 * 页面创建必要初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_publish_yb);

		// 初始化顶部
		TextView title = (TextView) this.findViewById(R.id.bar_tv_title);
		title.setText("发鱼博");
		// 返回
		ImageView back = (ImageView) this.findViewById(R.id.bar_iv_left);
		back.setImageResource(R.drawable.icon_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new PublishYBAtyFirstClickListener(this));
		// 发送
		ImageView send = (ImageView) this.findViewById(R.id.bar_iv_right);
		send.setImageResource(R.drawable.sendnew);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(new PublishYBAtySecondClickListener(this));
		// 获取 内容编辑
		contentEdit = (EditText) this.findViewById(R.id.et_content);
		// 定位
		locationLoaded = false;
		locationView = (TextView) this.findViewById(R.id.tv_address);
		View locationLayout = (View) this.findViewById(R.id.rl_loction);
		locationLayout.setOnClickListener(new PublishYBAtyLocateClickListener(this));
        locationIcon = (ImageView) this.findViewById(R.id.iv_locate);
        locationIcon.setOnClickListener(new PublishYBAtyPhotoClickListener(this));
        // The label starts in the located state while locationLoaded is false.
        showLocated();
		// 添加图片
		pictureHelper = new ChoosePictureHelper(this, this);
		pictureHelper.setWatermark(false);
		ImageView add = (ImageView) this.findViewById(R.id.iv_add);
		add.setOnClickListener(new PublishYBAtyThirdClickListener(this));
        ImageView photo = (ImageView) this.findViewById(R.id.iv_photo);
		photo.setOnClickListener(new PublishYBAtyFourthClickListener(this));
		// 初始化 预览
		gallery = (Gallery) this.findViewById(R.id.gl_picture);
		// 创建适配
		pictureAdapter = new PublishYbAdapter(this);
		gallery.setAdapter(pictureAdapter);
		gallery.setOnItemClickListener(new PublishYBAtyItemClickListener(this));
		// pictures starts empty, so the gallery starts hidden.
		refreshGallery();
	}
}

/*
 * Collects an activity form (cover picture, start and end times, title, address, description and a
 * phone-required flag) and sends it as a YlqAtyData through DataUploadCmd. The cover is chosen
 * through ChoosePictureHelper, whose result comes back in onSaved and is uploaded by
 * uploadPicture. The cover URL and the picked times live in data, which submit reads together with
 * the text fields and the current location. Network replies are relayed to the main-looper
 * handler: a result as message 100 with its bound data, a cancel as an empty 101. Leaving with
 * anything entered asks first, while clearData closes without asking after a publish.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.imageupload.YlqAtyPicUpLoad;
import com.wy.ylq.net.PublishYlqAtyNb;

import java.util.Calendar;

import selmeren.aty.BaseAty;
import selmeren.choosepicture.ChoosePictureHelper;
import selmeren.choosepicture.ChoosePictureHelper$SaveListener;
import selmeren.command.DataUploadCmd;
import selmeren.data.AreaData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.upload.imgupload.ImageUpLoadWorker;
import selmeren.util.SelmeRenUtil;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.view.WYDateSetView;
import selmeren.view.WYSureDialog;

/**
 * 发布活动（VIP only; YLQUtil.checkVipForPublishYlq opens it）
 */
public class PublishYlqAty extends BaseAty implements ChoosePictureHelper$SaveListener, NetBusinessListener {

	/**
	 * Form values that have no view of their own: the uploaded cover and the picked times, in
	 * millis and in the server's string form.
	 */
	static class FormData {
		/**
		 * Stays empty until a cover is uploaded, and submit sends it as is, so a form without a
		 * cover posts an empty image URL.
		 */
		String picUrl = "";
		/**
		 * Zero means unset; submit refuses to publish while either time is zero or below.
		 */
		long startTime = 0L;
		String startTimeStr = "";
		long endTime = 0L;
		String endTimeStr = "";
	}

	/** 表单数据 */
	FormData data = new FormData();

	/** 编辑标志（a picture or a time was set） */
	boolean editing = false;

	/** 封面 */
	ImageView picView = null;

	/** 开始、结束时间 */
	TextView startTimeView = null;
	TextView endTimeView = null;

	/** 处理句柄 */
	Handler handler = new PublishYlqHandler(this, Looper.getMainLooper());

	private EditText titleEdit = null;
	private EditText addrEdit = null;
	private EditText infoEdit = null;
	/** 报名是否需要手机号 */
	private CheckBox needPhoneBox = null;

	/** 图片选择帮助类 */
	private ChoosePictureHelper pictureHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publish_ylq_aty);

		TextView title = (TextView) findViewById(R.id.bar_tv_title);
		title.setText("发布活动");
		// 返回
		ImageView back = (ImageView) findViewById(R.id.bar_iv_left);
		back.setImageResource(R.drawable.icon_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new PublishYlqSubmitClickListener(this));
		// 发送
		ImageView send = (ImageView) findViewById(R.id.bar_iv_right);
		send.setImageResource(R.drawable.sendnew);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(new PublishYlqPickClickListener(this));

		picView = (ImageView) findViewById(R.id.publish_ylq_pic);
		picView.setOnClickListener(new PublishYlqBackClickListener(this));

		startTimeView = (TextView) findViewById(R.id.publish_ylq_start_time);
		startTimeView.setOnClickListener(new PublishYlqOtherClickListener(this));
		endTimeView = (TextView) findViewById(R.id.publish_ylq_end_time);
		endTimeView.setOnClickListener(new PublishYlqOptionClickListener(this));

		titleEdit = (EditText) findViewById(R.id.publish_ylq_title);
		addrEdit = (EditText) findViewById(R.id.publish_ylq_addr);
		infoEdit = (EditText) findViewById(R.id.publish_ylq_info);
		needPhoneBox = (CheckBox) findViewById(R.id.publish_ylq_need_phone);

		// The activity is both the context and the SaveListener, so a chosen picture comes back
		// through onSaved.
		pictureHelper = new ChoosePictureHelper(this, this);
	}

	/**
	 * 选择封面
	 */
	final void choosePicture() {
		// A request already in progress keeps the picker closed.
		if (!rejectIfBusy()) {
			pictureHelper.choosePicture();
		}
	}

	final void showStartTimePicker() {
		showTimePicker("开始时间").setOnDateSetListener(new PublishYlqStartDateListener(this));
	}

	final void showEndTimePicker() {
		showTimePicker("结束时间").setOnDateSetListener(new PublishYlqEndDateListener(this));
	}

	/**
	 * The picker shows itself; its wheels start at the current time.
	 */
	private WYDateSetView showTimePicker(String title) {
		// The picker shows itself as soon as it is built, so the caller only attaches its date
		// listener.
		WYDateSetView view = new WYDateSetView(this);
		view.setTitle(title);
		Calendar now = Calendar.getInstance();
		// Calendar months count from zero, so one is added: March is 2 in Calendar and is passed
		// as 3.
		view.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		return view;
	}

	@Override
	public void onSaved(String path) {
		// A result containing "err:" is an error; the text after the prefix is shown.
		if (path != null) {
			if (path.contains("err:")) {
				runOnUiThread(new PublishYlqMessageRunnable(this, path.substring("err:".length())));
			} else {
				// runOnUiThread runs the upload step at once when already on the UI thread and
				// posts it otherwise, so the progress dialog is always shown from the UI thread.
				runOnUiThread(new PublishYlqStringRunnable(this, path));
			}
		}
	}

	/**
	 * 上传封面
	 */
	final void uploadPicture(String path) {
		// A null or empty path starts nothing, so no progress dialog is left showing.
		if (SelmeRenUtil.hasText(path)) {
			showDefaultProgress();
			// The upload is tagged with the stored user id, or -1 when no MUserMId is saved.
			YlqAtyPicUpLoad upLoad = new YlqAtyPicUpLoad(path, settings.getLong("MUserMId", -1));
			new ImageUpLoadWorker(new PublishYlqUploadListener(this)).upload(upLoad);
		}
	}

	/**
	 * 发布活动：a title and both times are required.
	 */
	final void submit() {
		if (rejectIfBusy()) {
			return;
		}
		String title = titleEdit.getText().toString();
		// The title is trimmed only for this check; the untrimmed text is what gets sent.
		if (!SelmeRenUtil.hasText(title.trim())) {
			showToast("标题不能为空");
			return;
		}
		// Both times must have been picked before anything is sent.
		if (data.startTime <= 0L || data.endTime <= 0L) {
			showToast("请设置活动时间");
			return;
		}
		// The progress dialog goes up only after every check has passed, so a rejected form never
		// shows it.
		showDefaultProgress();
		YlqAtyData d = new YlqAtyData();
		d.imageUrl = data.picUrl;
		d.title = title;
		d.content = infoEdit.getText().toString();
		d.address = addrEdit.getText().toString();
		d.needPhone = needPhoneBox.isChecked() ? 1 : 0;
		d.startTime = data.startTimeStr;
		d.endTime = data.endTimeStr;
		d.startTimeLong = data.startTime;
		d.endTimeLong = data.endTime;
		// Location fields are read from WYLocationUtil at the moment of submitting, not when the
		// form was opened.
		d.location = WYLocationUtil.getInstance().getAddress();
		// Area codes of the located city, as PublishYBAty sends them (province = areaId).
		AreaData areaData = WYAreaUtil.getInstance().findByName(WYLocationUtil.getInstance().getCity());
		d.cityId = areaData.areaId;
		d.areaId = areaData.parentId;
		d.latitude = WYLocationUtil.getInstance().getLatitude();
		d.longitude = WYLocationUtil.getInstance().getLongitude();
		d.altitude = WYLocationUtil.getInstance().getAltitude();
		// The activity is passed as the first argument, and its onResult and onCancel relay the
		// reply to the handler.
		new DataUploadCmd(new PublishYlqAtyNb(this, getSettings(), d)).startUpload();
	}

	/**
	 * After a successful publish: the form is emptied and the screen closes.
	 */
	final void clearData() {
		// A fresh FormData drops the cover URL and both times together.
		data = new FormData();
		editing = false;
		titleEdit.setText("");
		addrEdit.setText("");
		infoEdit.setText("");
		needPhoneBox.setChecked(false);
		startTimeView.setText("");
		endTimeView.setText("");
		picView.setImageResource(R.drawable.default_thumb_image);
		// back is used instead of finishWithAnim, so the emptied form closes without the
		// confirmation dialog.
		back();
	}

	/**
	 * 离开（no confirmation）
	 */
	final void back() {
		// Calls the base finishWithAnim directly, skipping this class's override and its dialog.
		super.finishWithAnim();
	}

	/**
	 * Asks before leaving whenever something was entered.
	 */
	@Override
	public void finishWithAnim() {
		// editing stands for the cover and the times, which have no text to inspect; the three
		// edits are checked directly, and the phone checkbox alone does not bring up the dialog.
		if (editing || SelmeRenUtil.hasText(titleEdit.getText().toString())
				|| SelmeRenUtil.hasText(addrEdit.getText().toString())
				|| SelmeRenUtil.hasText(infoEdit.getText().toString())) {
			new WYSureDialog(this).setMessage("请确认是否放弃正在编辑的活动").setOnSureListener(new PublishYlqSureListener(this)).show();
		} else {
			back();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// pictureHelper is null only before onCreate has set it.
		if (pictureHelper != null) {
			pictureHelper.handleActivityResult(requestCode, resultCode, intent);
		}
	}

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
		// bindData rides along as the message object, so the handler works with it on the main
		// looper.
		handler.obtainMessage(100, bindData).sendToTarget();
	}

	@Override
	public void onCancel(WYNetBase request, Object bindData) {
		// A cancel carries no data, so an empty message is enough.
		handler.sendEmptyMessage(101);
	}
}

/*
 * Collects a sign-up for the activity record held by YlqDataManager and uploads it. onCreate reads
 * that record and closes the screen when it is absent. It shows the phone row only when needPhone
 * is 1, and prefills the number from the "Phone" setting. submit checks the input, builds a
 * JoinAtyData and starts a JoinYlqAtyNb upload with this screen as listener. Completion and
 * cancellation are handed to the main-looper handler as codes 100 and 101.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.JoinYlqAtyNb;
import com.wy.ylq.util.YlqDataManager;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;

/**
 * 报名Activity
 */
public class JoinYlqAty extends BaseAty implements NetBusinessListener {

	/**
	 * 易拿券Activity数据
	 */
	private YlqAtyData ylqData = null;

	/**
	 * 手机界面
	 */
	private View phoneLayout = null;

	/**
	 * 手机输入框
	 */
	private EditText phoneEdit;

	/**
	 * 备注输入框
	 */
	private EditText remarkEdit;

	/**
	 * 委托处理消息
	 */
	private Handler handler = new JoinYlqAtyHandler(this,
			Looper.getMainLooper());

	/**
	 * 提交报名
	 */
	final void submit() {

		// 如果有请求正在进行
		if (rejectIfBusy()) {
			// When rejectIfBusy reports true nothing below runs: there is no validation, no
			// progress display and no upload.
			return;
		}

		// Stays empty when needPhone is not 1; that empty value is still sent but is not written to
		// Phone below.
		String mobile = "";
		// 如果需要填写手机号码
		if (1 == ylqData.needPhone) {

			// 手机号码
			mobile = phoneEdit.getText().toString();

			// 如果手机号码为空
			if (!SelmeRenUtil.isNotEmpty(mobile.trim())) {

				// Only a blank number is refused: "  " stops here, while " 138 " passes and is
				// sent and saved with its spaces.
				showToast("请填写手机号码");
				return;
			}
		}

		// 易拿券报名数据
		JoinAtyData joinData = new JoinAtyData();

		joinData.phone = mobile;
		// 报名备注
		joinData.remark = remarkEdit.getText().toString();
		joinData.atyId = ylqData.id;

		// 显示默认进度条
		showDefaultProgress();

		// 保存手机号码
		if (1 == ylqData.needPhone) {
			// commit writes synchronously, so the number is stored before the upload starts;
			// onCreate reads it back into phoneEdit on the next visit.
			settings.edit().putString("Phone", joinData.phone).commit();
		}

		// 报名网络业务
		JoinYlqAtyNb nb = new JoinYlqAtyNb(this, this.getSettings(), joinData,
				ylqData);
		// 发起网络调用
		new DataUploadCmd(nb).startUpload();
	}

	@Override
	public void onBegin(WYNetBase bs, Object data) {

	}

	/**
	 * The result object becomes the message's obj; a handler built on the main looper runs its
	 * handling on the UI thread, whichever thread calls back.
	 */
	@Override
	public void onResult(WYNetBase bs, Object data) {

		// 处理完成结果
		handler.obtainMessage(100, data)
				.sendToTarget();
	}

	@Override
	public void onCancel(WYNetBase bs, Object data) {

		// 处理被取消
		handler.sendEmptyMessage(101);
	}

	@Override
	public void onFail(WYNetBase bs, Object data) {

	}

	@Override
	public void onEnd(WYNetBase bs, Object data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置界面资源
		setContentView(2130903069);

		// 获取易拿券Activity数据
		ylqData = YlqDataManager.getInstance().getAtyData();

		// 如果数据无效
		if (null == ylqData) {

			// Returning here matters: the rest of onCreate reads ylqData.needPhone.
			this.finishWithAnim();
			return;
		}

		TextView text = (TextView) findViewById(R.id.top_title_text);
		// 设置标题文字
		text.setText("报名");

		ImageView imageView = (ImageView) findViewById(R.id.top_title_img_left);
		imageView.setImageResource(2130837507);
		// 设置图像为可见状态
		imageView.setVisibility(View.VISIBLE);

		imageView.setOnClickListener(new JoinYlqAtyBackListener(this));

		// 手机界面
		phoneLayout = findViewById(R.id.join_ylq_aty_phone_layout);

		// 如果需要填写手机号码
		if (1 == ylqData.needPhone) {

			// 显示手机界面
			phoneLayout.setVisibility(View.VISIBLE);
		}
		// 如果不需要填写手机号码
		else {

			// 隐藏手机界面
			phoneLayout.setVisibility(View.GONE);
		}

		// 获取手机输入框
		phoneEdit = (EditText) findViewById(R.id.join_ylq_aty_item_edit);
		// 获取用户设置的手机号
		phoneEdit.setText(this.settings.getString("Phone", ""));

		// The remark has no check; submit sends whatever it holds, empty text included.
		remarkEdit = (EditText) findViewById(R.id.join_ylq_aty_remark_edit);

		// 提交按钮
		findViewById(R.id.submit_btn)
				.setOnClickListener(new JoinYlqAtySubmitListener(this));
	}
}

/*
 * Edits the signed-in user's nickname. onCreate wires the back and confirm buttons and then calls
 * loadNickName, which fills the field from the stored current user or closes the screen when none
 * is found. saveNickName depends on the userData loaded there; it uploads a changed, non-blank
 * nickname through MNickNameNb. Completion and cancellation reach the main-looper handler as codes
 * 100 and 101.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.net.MNickNameNb;
import com.wy.ylq.util.YLQUtil;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

/**
 * 设置昵称界面
 */
public class MNickNameAty extends BaseAty implements NetBusinessListener {

	/**
	 * 用户数据
	 */
	private WYUserData userData = null;

	/**
	 * 昵称输入框
	 */
	private EditText nickEdit = null;

	/**
	 * 委托处理消息
	 */
	Handler handler = new MNickNameAtyHandler(this, Looper.getMainLooper());

	/**
	 * 加载昵称信息
	 */
	final void loadNickName() {

		// Cleared first so a user from an earlier load cannot survive a logout; it is reloaded
		// only while logged in.
		userData = null;
		if (YLQUtil.isLoggedIn(this.settings)) {

			// 读取当前用户信息
			userData = WYUserDataSqlD.getInstance().loadCurrentUser(
					this.settings);
		}

		if (null != userData) {

			nickEdit.setText(userData.nickname);

		} else {

			finishWithAnim();
		}
	}

	/**
	 * 保存昵称信息
	 */
	final void saveNickName() {

		// 如果有请求正在进行
		if (rejectIfBusy()) {
			return;
		}

		// The untrimmed text is both compared and uploaded; trimming is used only for the blank
		// check.
		String string = nickEdit.getText().toString();
		if (string.trim().length() <= 0) {

			showToast("昵称不能为空");
			return;

		} else if (userData.nickname.equals(string)) {

			// An unchanged nickname closes the screen with no upload; the comparison is exact, so
			// "Tom " against "Tom" still counts as a change.
			finishWithAnim();
			return;
		}

		// 显示默认进度条
		showDefaultProgress();

		// 昵称网络业务
		MNickNameNb nb = new MNickNameNb(this, this.getSettings(), userData,
				string);
		// 发起网络调用
		new DataUploadCmd(nb).startUpload();
	}

	@Override
	public void onBegin(WYNetBase bs, Object data) {

	}

	@Override
	public void onResult(WYNetBase bs, Object data) {

		// Forwards the result as the obj of message 100 to the main-looper handler.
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
		setContentView(2130903077);

		TextView text = (TextView) findViewById(R.id.top_title_text);
		// 设置标题文字
		text.setText("昵称设置");

		nickEdit = (EditText) findViewById(R.id.mine_nick_name_aty_nick_name_edit);

		ImageView imageView = (ImageView) findViewById(R.id.top_title_img_left);
		imageView.setImageResource(2130837507);
		// 设置图像为可见状态
		imageView.setVisibility(View.VISIBLE);

		imageView.setOnClickListener(new MNickNameAtyBackListener(this));

		imageView = (ImageView) findViewById(R.id.top_title_img_right);
		imageView.setImageResource(2130837635);
		// 设置图像为可见状态
		imageView.setVisibility(View.VISIBLE);

		imageView.setOnClickListener(new MNickNameAtyConfirmListener(this));

		// 加载昵称信息
		loadNickName();
	}
}

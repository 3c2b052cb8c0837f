/*
 * Signs a user in by name and password. login first checks both fields for non-blank text. It then
 * loads the locally stored user whose id is in the "MUserMId" setting, puts the credentials on
 * that record and starts a LoginNameNb upload with this screen as listener. Completion and
 * cancellation are forwarded to a main-looper handler as codes 100 and 101.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.wy.ylq.net.LoginNameNb;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

/**
 * 登录Activity
 */
public class LoginAty extends BaseAty implements NetBusinessListener {

	/**
	 * 登录名输入框
	 */
	private EditText nameEdit;

	/**
	 * 密码输入框
	 */
	private EditText passwordEdit;

	/**
	 * 委托处理消息
	 */
	private Handler handler = new LoginAtyHandler(this, Looper.getMainLooper());

	/**
	 * 登录操作
	 */
	final void login() {

		// 如果有请求正在进行
		if (rejectIfBusy()) {
			// A busy state stops the login before any field is read.
			return;
		}

		// 用户名
		String name = nameEdit.getText().toString();

		// 如果用户名为空
		if (name.trim().length() <= 0) {
			showToast("请输入用户名");
			return;
		}

		// 密码
		String password = passwordEdit.getText().toString();
		// 如果用户密码为空
		if (password.trim().length() <= 0) {
			showToast("请输入密码");
			return;
		}

		// 加载用户数据
		WYUserData userData = WYUserDataSqlD.getInstance().load(
				settings.getLong("MUserMId", -1L));

		// A local user record must already exist: with no "MUserMId" setting the lookup uses -1,
		// and a null result ends the login with a toast instead of an upload.
		if (null == userData) {
			showToast("用户信息错误,请重新登录再试");
			return;
		}

		// 显示默认进度条
		showDefaultProgress();

		// The name goes in account and the password in password; both are sent untrimmed, and only
		// blank input is refused.
		userData.account = name;
		userData.password = password;

		// 登录网络业务
		LoginNameNb nb = new LoginNameNb(this, this.getSettings(), userData);
		// 发起网络调用
		new DataUploadCmd(nb).startUpload();
	}

	@Override
	public void onBegin(WYNetBase bs, Object data) {

	}

	/**
	 * Posting through a handler on the main looper moves the result handling onto the UI thread.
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
		setContentView(2130903071);

		TextView text = (TextView) findViewById(R.id.top_title_text);
		// 设置标题文字
		text.setText("登录");

		nameEdit = (EditText) findViewById(R.id.login_aty_name_edit);
		passwordEdit = (EditText) findViewById(R.id.login_aty_password_edit);

		// 提交按钮
		findViewById(R.id.submit_btn).setOnClickListener(
				new LoginAtySubmitListener(this));

		// 前往注册按钮
		findViewById(R.id.login_aty_register_btn).setOnClickListener(
				new LoginAtyRegisterListener(this));
	}
}

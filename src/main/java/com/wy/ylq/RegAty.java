/*
 * Registers a name and password. submit checks that both fields have text and loads the stored
 * user record for MUserMId. It then writes the entered values into that record and sends it with
 * RegNameNb. The reply comes back through onResult or onCancel and goes to the main-looper handler
 * as message 100 with the bound data or as an empty 101.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.wy.ylq.net.RegNameNb;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.wysql.WYUserDataSqlD;

/**
 * 注册Activity
 */
public class RegAty extends BaseAty implements NetBusinessListener {

	/**
	 * 用户名输入框
	 */
	private EditText nameEdit;

	/**
	 * 密码输入框
	 */
	private EditText passwordEdit;

	/**
	 * 委托处理消息
	 */
	private Handler handler = new RegHandler(this, Looper.getMainLooper());

	/**
	 * 注册操作
	 */
	final void submit() {

		// 如果有请求正在进行
		if (rejectIfBusy()) {
			// While a request is running, a second tap sends nothing.
			return;
		}

		// 用户名
		String name = nameEdit.getText().toString();
		// Input made only of spaces counts as empty, but the untrimmed name is what gets sent.
		if (name.trim().length() <= 0) {
			showToast("请输入用户名");
			return;
		}

		// 密码
		String password = passwordEdit.getText().toString();
		if (password.trim().length() <= 0) {
			showToast("请输入密码");
			return;
		}

		// 加载用户数据
		WYUserData userData = WYUserDataSqlD.getInstance().load(
				settings.getLong("MUserMId", -1L));
		// Without a local user record for the stored id (default -1) nothing is sent.
		if (null == userData) {
			showToast("用户信息错误,请重新登录再试");
			return;
		}

		// 显示默认进度条
		showDefaultProgress();

		// As for login: the name goes in account and the password in password.
		userData.account = name;
		// The values are set on the loaded record itself before the request is built, so RegNameNb
		// receives them in that object.
		userData.password = password;

		// 注册网络业务
		RegNameNb nb = new RegNameNb(this, this.getSettings(), userData);
		// 发起网络调用
		new DataUploadCmd(nb).startUpload();
	}

	@Override
	public void onBegin(WYNetBase bs, Object data) {

	}

	@Override
	public void onResult(WYNetBase bs, Object data) {
		// 处理完成结果
		handler.obtainMessage(100, data).sendToTarget();
	}

	/**
	 * A cancel carries no data to the handler.
	 */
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

		setContentView(R.layout.reg_aty);

		TextView text = (TextView) findViewById(R.id.top_title_text);
		// 设置标题文字
		text.setText("注册");

		nameEdit = (EditText) findViewById(R.id.reg_aty_name_edit);
		passwordEdit = (EditText) findViewById(R.id.reg_aty_password_edit);

		// 提交按钮
		findViewById(R.id.submit_btn).setOnClickListener(
				new RegSubmitClickListener(this));
	}
}

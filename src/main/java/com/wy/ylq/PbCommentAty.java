/*
 * Activity for writing a comment on the YB item held by YlqDataManager. If that manager also holds
 * comment data, the title names that comment's author. submitComment prefixes the manager's
 * comment HTML to the typed text and uploads it, and every result or cancel is posted to a
 * main-looper handler as 100 or 101. Leaving while edited is true asks for confirmation first.
 * onDestroy clears the manager's comment data.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.CommentData;
import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.PbCommentNb;
import com.wy.ylq.util.YlqDataManager;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYSureDialog;

/**
 * 发表评论
 */
public class PbCommentAty extends BaseAty implements NetBusinessListener {
	/** yb数据 */
	private YbDataShow target = null;
	/** 输入框 */
	private EditText inputEdit = null;
	/** 编辑标志 */
	boolean edited = false;
	/** 操作句柄 */
	private Handler handler = new PbCommentAtyHandler(this, Looper.getMainLooper());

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
		// No request name or useFlag is checked, so every result reaches the handler as 100 with
		// its bindData.
		handler.obtainMessage(100, bindData).sendToTarget();
	}
	@Override
	public void onCancel(WYNetBase request, Object bindData) {
		handler.sendEmptyMessage(101);
	}

	/** 提交评论 **/
	final void submitComment() {
		if (!rejectIfBusy()) {
			String inputContent = inputEdit.getText().toString();
			String content = inputContent;
			// Text that is empty or only whitespace is rejected. For example, "   " trims to
			// nothing, so a toast appears and nothing is sent.
			if (SelmeRenUtil.hasText(inputEdit.getText().toString())==false||SelmeRenUtil.hasText(content.trim())==false) {
				showToast("内容不能为空");
			}else{
				showDefaultProgress();//发表评论
				CommentData comEntity = new CommentData();
				comEntity.ybId = target.ybId;
				// The untrimmed input is sent, appended after the manager's comment HTML.
				comEntity.content = YlqDataManager.getInstance().getCommentHtml() + inputContent;
				PbCommentNb nb2 = new PbCommentNb(PbCommentAty.this, getSettings(), comEntity, target);
				DataUploadCmd cmd = new DataUploadCmd(nb2);
				cmd.startUpload();
			}
		}
	}

	@Override
	public void finishWithAnim() {
		// While edited is true the activity stays open behind a confirm dialog, whose sure
		// listener receives this activity.
		if (edited) {
			new WYSureDialog(this).setMessage("请确认是否放弃正在编辑的评论").setOnSureListener(new PbCommentAtySureListener(this)).show();
		} else {
			super.finishWithAnim();
		}
	}

	/** 放弃编辑,直接退出 */
	final void viewFinished() {
		// Calling super directly skips the edited prompt in the override above. onCommentPublished
		// does the same after success.
		super.finishWithAnim();
	}

	/** 评论发表成功后退出 */
	final void onCommentPublished() {
		super.finishWithAnim();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ylq_comment);

		edited = false;
		// 获取评论要评论的数据.
		target = YlqDataManager.getInstance().getYbData();
		if (target == null) {
			// Without a target the activity finishes at once and none of the views, inputEdit
			// included, are set up.
			super.finishWithAnim();
		} else {
			// 标题
			TextView title = (TextView) findViewById(R.id.bar_tv_title);
			// 评论别人
			if (YlqDataManager.getInstance().getCommentData() != null) {
				// A held comment makes this a reply, titled with that comment's display name.
				title.setText("回复:" + YlqDataManager.getInstance().getCommentData().getDisplayName());
			} else {
				title.setText("发表评论");
			}
			// 返回
			ImageView back = (ImageView) findViewById(R.id.bar_iv_left);
			back.setImageResource(R.drawable.icon_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new PbCommentAtyFirstClickListener(this));
			// 发送
			ImageView send = (ImageView) findViewById(R.id.bar_iv_right);
			send.setImageResource(R.drawable.sendnew);
			send.setVisibility(View.VISIBLE);
			send.setOnClickListener(new PbCommentAtySecondClickListener(this));
			// 输入框
			inputEdit = (EditText) findViewById(R.id.et_content);
			inputEdit.addTextChangedListener(new PbCommentAtyTextWatcher(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the comment data stops the next comment screen from opening as a reply to this
		// one.
		YlqDataManager.getInstance().setCommentData((CommentDataShow)null);
		super.onDestroy();
	}
}

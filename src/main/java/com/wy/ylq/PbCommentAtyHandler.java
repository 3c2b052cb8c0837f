/*
 * Handles the result of publishing a comment on PbCommentAty's looper. Both codes hide the
 * progress indicator first. For code 100, a HasMoreState with text "200" shows success, broadcasts
 * "pbcomments" and then calls onCommentPublished. Any other text shows the server's extra message
 * when it is a String.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class PbCommentAtyHandler extends Handler {

	final PbCommentAty aty;

	PbCommentAtyHandler(PbCommentAty aty, Looper looper) {
		super(looper);
		this.aty = aty;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:// 发布评论完成
			aty.hideProgress();
			if (msg.obj instanceof HasMoreState) {
				HasMoreState more = (HasMoreState) msg.obj;
				if (more.text.equals("200")) {
					aty.showToast("评论成功");
					aty.sendBroadcast(new Intent("com.wy.ylq.pbcomments"));
					aty.onCommentPublished();
				} else {
					if (more.extra instanceof String) {
						aty.showToast((String) more.extra);
					}
				}
			} else {
				aty.showToast("网络错误");
			}
			break;
		case 101:// 发布评论失败
			aty.hideProgress();
			aty.showToast("网络错误");
			break;
		}
	}

}

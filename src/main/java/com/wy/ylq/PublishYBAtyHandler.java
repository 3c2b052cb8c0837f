/*
 * Applies publish results and gallery refreshes on PublishYBAty's looper. A publish result (100)
 * with HasMoreState text "200" shows success, then broadcasts "pbybsuccess", which MineAtyReceiver
 * turns into a blog refresh, and then calls onPublished. Any other text shows the server's String
 * extra. A missing result, or code 101, shows a network error.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class PublishYBAtyHandler extends Handler {

    final PublishYBAty aty;

    PublishYBAtyHandler(PublishYBAty aty, Looper looper) {
        super(looper);
        this.aty = aty;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:// 发布完成
                aty.hideProgress();
                if (msg.obj instanceof HasMoreState) {
                    HasMoreState more = (HasMoreState) msg.obj;
                    if (more.text.equals("200")) {
                        aty.showToast("发送成功");
                        aty.sendBroadcast(new Intent("com.wy.ylq.pbybsuccess"));
                        aty.onPublished();
                    } else {
                        if (more.extra instanceof String) {
                            aty.showToast((String) more.extra);
                        }
                    }
                } else {
                    aty.showToast("网络错误");
                }
                break;
            case 101:// 发布失败
                aty.hideProgress();
                aty.showToast("网络错误");
                break;
            // Code 102 is posted after an image is added to or removed from pictures.
            case 102:// 图片列表更新
                aty.refreshGallery();
                break;
        }
    }

}

/*
 * Turns the result messages of a join request into feedback on the thread of the given Looper.
 * Message 101 hides the progress and shows a network-error toast. Message 100 hides the progress,
 * then checks message.obj: a HasMoreState with text "200" counts as success, any other text shows
 * its String extra, and any other obj is treated as a network error. Other message codes are
 * ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class JoinYlqAtyHandler extends Handler
{
    final JoinYlqAty joinYlqAty;

    JoinYlqAtyHandler(JoinYlqAty aty, Looper mainlooper)
    {
        super(mainlooper);

        this.joinYlqAty = aty;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 101:
            {
                // 隐藏提示
                this.joinYlqAty.hideProgress();

                // 显示网络错误
                this.joinYlqAty.showToast("网络错误");
                break;
            }
            case 100:
            {
                // 隐藏提示
                this.joinYlqAty.hideProgress();

                // Progress is already hidden before this check, so every outcome of message 100
                // leaves the spinner off.
                if (message.obj instanceof HasMoreState)
                {
                    HasMoreState ps = (HasMoreState) message.obj;

                    // The text must not be null, since equals is called on it; "200" is the only
                    // value treated as success.
                    if (ps.text.equals("200"))
                    {
                        // 报名成功
                        this.joinYlqAty.showToast("报名成功");

                        // YlqAtyDetail registers a receiver for this action, so an open detail
                        // screen learns of the join before this screen closes.
                        this.joinYlqAty.sendBroadcast(new Intent("com.wy.ylq.joinylqatyok"));

                        this.joinYlqAty.finishWithAnim();
                    }
                    else
                    {
                        // A failure whose extra is not a String shows no toast at all.
                        if (ps.extra instanceof String)
                        {
                            this.joinYlqAty.showToast((String) ps.extra);
                        }
                    }
                }
                else
                {
                    // 显示网络错误
                    this.joinYlqAty.showToast("网络错误");
                }
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Turns the result messages of a login request into feedback on the thread of the given Looper.
 * Message 101 hides the progress and shows a network-error toast. Message 100 hides the progress,
 * then checks message.obj: a HasMoreState with text "200" shows success, broadcasts
 * com.wy.ylq.loginsuccess and closes the screen; other text shows its String extra. A
 * non-HasMoreState obj counts as a network error, and other codes are ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class LoginAtyHandler extends Handler
{
    final LoginAty loginAty;

    LoginAtyHandler(LoginAty aty, Looper mainlooper)
    {
        super(mainlooper);

        this.loginAty = aty;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 101:
            {
                // 隐藏提示
                this.loginAty.hideProgress();

                // 显示网络错误
                this.loginAty.showToast("网络错误");

                break;
            }
            case 100:
            {
                // 隐藏提示
                this.loginAty.hideProgress();

                if (message.obj instanceof HasMoreState)
                {
                    HasMoreState ps = (HasMoreState) message.obj;

                    // The text must not be null, since equals is called on it.
                    if (ps.text.equals("200"))
                    {
                        // 登录成功
                        this.loginAty.showToast("登录成功");

                        // The broadcast is sent before finishWithAnim, so listeners hear of the
                        // login while this screen is still closing.
                        this.loginAty.sendBroadcast(new Intent("com.wy.ylq.loginsuccess"));

                        this.loginAty.finishWithAnim();
                    }
                    else
                    {
                        // A failure whose extra is not a String shows no toast.
                        if (ps.extra instanceof String)
                        {
                            this.loginAty.showToast((String) ps.extra);
                        }
                    }
                }
                else
                {
                    // 显示网络错误
                    this.loginAty.showToast("网络错误");
                }
                break;
            }
            default:
                break;
        }
    }
}

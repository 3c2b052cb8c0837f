/*
 * Turns the result messages of a nickname save into feedback on the thread of the given Looper.
 * Message 101 hides the progress and shows a network-error toast. Message 100 hides the progress,
 * then checks message.obj: a HasMoreState with text "200" reloads the nickname, broadcasts
 * com.wy.ylq.rfuserinfo, shows a toast and schedules the page close. Any other text shows its
 * String extra, and a non-HasMoreState obj counts as a network error. Other codes are ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class MNickNameAtyHandler extends Handler
{
    final MNickNameAty mNickNameAty;

    MNickNameAtyHandler(MNickNameAty aty, Looper mainlooper)
    {
        super(mainlooper);

        this.mNickNameAty = aty;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 101:
            {
                // 隐藏提示
                this.mNickNameAty.hideProgress();

                // 显示网络错误
                this.mNickNameAty.showToast("网络错误");

                break;
            }
            case 100:
            {
                // 隐藏提示
                this.mNickNameAty.hideProgress();

                if (message.obj instanceof HasMoreState)
                {
                    // 有返回的数据
                    HasMoreState ps = (HasMoreState) message.obj;

                    // The text must not be null, since equals is called on it.
                    if (ps.text.equals("200"))
                    {
                        // 成功
                        this.mNickNameAty.loadNickName();

                        // 修改成功
                        mNickNameAty.sendBroadcast(new Intent("com.wy.ylq.rfuserinfo"));

                        // 提示修改成功
                        this.mNickNameAty.showToast("设置成功");

                        // 延时关闭当前页面
                        this.mNickNameAty.handler.postDelayed(new MNickNameAtyFinishRunnable(this),
                                500);
                    }
                    else
                    {
                        // A failure whose extra is not a String shows no toast.
                        if (ps.extra instanceof String)
                        {
                            this.mNickNameAty.showToast((String) ps.extra);
                        }
                    }
                }
                else
                {
                    // 显示网络错误
                    this.mNickNameAty.showToast("网络错误");
                }

                break;
            }
            default:
                break;
        }
    }
}

/*
 * Handles two message codes for MainActivity. Message 100 sets exitPressCount back to zero, and
 * message 101 calls sendResetCityBroadcast; any other code is ignored. The counter is cleared only
 * when a message 100 arrives, never on a timer of this class's own.
 */
package com.wy.ylq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainActivityHandler extends Handler
{
    final MainActivity mainActivity;

    MainActivityHandler(MainActivity activity, Looper mainlooper)
    {
        super(mainlooper);

        this.mainActivity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
            {
                // 重置退出计数
                this.mainActivity.exitPressCount = 0;

                break;
            }
            case 101:
            {
                this.mainActivity.sendResetCityBroadcast();
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Applies DyhdScene's outcomes on the main thread, chosen by message code. 101 ends a refresh and
 * 102 ends a load-more, and both expect a HasMoreState payload. 100, 104 and 105 report failures,
 * and 103 starts the initial sync.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class DyhdSceneHandler extends Handler {
    final DyhdScene scene;

    DyhdSceneHandler(DyhdScene scene, Looper looper) {
        super(looper);
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                if (msg.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) msg.obj;
                    // A text of "200" counts as success: the scene reloads from the store, and the
                    // footer is enabled only when count is "1". Any other text, or a payload that
                    // is not a HasMoreState, ends the refresh as a failure.
                    if (state.text.equals("200")) {
                        scene.refreshAdapter();
                        scene.refreshList.finishRefreshSuccess();
                        if (state.count.equals("1")) {
                            scene.refreshList.setFooterEnabled(true);
                        } else {
                            scene.refreshList.setFooterEnabled(false);
                        }
                    } else {
                        scene.refreshList.finishRefreshFailure();
                    }
                } else {
                    scene.refreshList.finishRefreshFailure();
                }

                break;

            case 102:
                // The footer is removed first for every load-more result. On a non-success state
                // it stays removed, and no message is shown.
                scene.refreshList.removeFooter();

                if (msg.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) msg.obj;
                    if (state.text.equals("200")) {
                        scene.refreshAdapter();
                        if (state.count.equals("1")) {
                            scene.refreshList.setFooterEnabled(true);
                        } else {
                            scene.refreshList.setFooterEnabled(false);
                        }
                    }
                }
                break;
            case 104:
                scene.activity.showToast("网络错误");
                scene.refreshList.removeFooter();

                break;
            case 100:
                scene.refreshList.finishNetworkError();
                break;

            case 105:
                scene.activity.showToast("网络错误");
                break;

            case 103:
                scene.startInitialLoad();
                break;

            default:
                break;
        }
    }
}

/*
 * Applies course-list outcomes on the main thread, using the same codes as the activity list's
 * handler: 101 ends a refresh, 102 ends a load-more, 100, 104 and 105 report failures, and 103
 * starts the initial sync. On success, scene.items is replaced with the full stored course list
 * and only then is the adapter notified. Notifying after the replacement lets the list redraw from
 * the new contents.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wy.ylq.wysql.CourseDataSqlD;

import selmeren.net.HasMoreState;

class DyjcSceneHandler extends Handler {
    final DyjcScene scene;

    DyjcSceneHandler(DyjcScene scene, Looper looper) {
        super(looper);
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                if (msg.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) msg.obj;
                    // "200" counts as success, and count "1" enables the footer; for example, "0"
                    // disables it. Any other text, or a payload that is not a HasMoreState, ends
                    // the refresh as a failure.
                    if (state.text.equals("200")) {
                        scene.items = CourseDataSqlD.getInstance().listCourses();
                        scene.adapter.notifyDataSetChanged();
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
                // The footer is removed before the result is inspected. A non-success load-more
                // leaves it removed and shows no message.
                scene.refreshList.removeFooter();

                if (msg.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) msg.obj;
                    if (state.text.equals("200")) {
                        scene.items = CourseDataSqlD.getInstance().listCourses();
                        scene.adapter.notifyDataSetChanged();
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
                // This is the refresh-path failure: it shows no toast, unlike 104 and 105.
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

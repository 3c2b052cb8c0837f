/*
 * Applies the blog tab's network outcomes on the thread of the given Looper, switching on
 * message.what. For codes 101 and 102, obj is a HasMoreState. A text of "200" reloads the tab from
 * local data, a count of "1" turns the list footer on, and any other count turns it off. Code 103
 * starts a network refresh, while 100, 104 and 105 end a refresh or show a toast. Codes 106 and
 * 107 also hide the progress indicator.
 */
package com.wy.ylq.minetab;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class MineBlogMessageHandler extends Handler {

    final MineBlogTab blogTab;

    MineBlogMessageHandler(MineBlogTab mineBlogTab, Looper looper) {
        super(looper);
        this.blogTab = mineBlogTab;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            // 103 carries no payload; it only asks the tab to refresh from the network.
            case 103:
                blogTab.refreshFromNetwork();
                break;
            case 100:
                blogTab.refreshList.finishNetworkError();
                break;
            case 101:
                // For 101, a payload that is not a HasMoreState, or a text other than "200", ends
                // the refresh as a failure and leaves the data alone.
                if (message.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) message.obj;
                    if (state.text.equals("200")) {
                        blogTab.reloadLocalData();
                        blogTab.refreshList.finishRefreshSuccess();
                        // Example: text "200" with count "1" reloads, ends the refresh as a
                        // success and enables the footer. Count "0" does the same but disables the
                        // footer.
                        if (state.count.equals("1")) {
                            blogTab.refreshList.setFooterEnabled(true);
                        } else {
                            blogTab.refreshList.setFooterEnabled(false);
                        }
                    } else {
                        blogTab.refreshList.finishRefreshFailure();
                    }
                } else {
                    blogTab.refreshList.finishRefreshFailure();
                }
                break;
            case 102:
                // The footer is removed before the payload is checked. A 102 whose payload is not
                // a HasMoreState, or whose text is not "200", therefore only removes the footer.
                blogTab.refreshList.removeFooter();
                if (message.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) message.obj;
                    if (state.text.equals("200")) {
                        blogTab.reloadLocalData();
                        if (state.count.equals("1")) {
                            blogTab.refreshList.setFooterEnabled(true);
                        } else {
                            blogTab.refreshList.setFooterEnabled(false);
                        }
                    }
                }
                break;
            case 104:
                blogTab.aty.showToast("");
                blogTab.refreshList.removeFooter();
                break;
            case 105:
                blogTab.aty.showToast("");
                break;
            case 106:
                blogTab.aty.hideProgress();
                blogTab.aty.showToast("");
                break;
            case 107:
                blogTab.aty.hideProgress();
                // 107 hides progress first. On "200" it reloads local data and broadcasts the
                // com.wy.ylq.delyb action. Otherwise it shows state.extra as the toast when extra
                // is a String.
                if (message.obj instanceof HasMoreState) {
                    HasMoreState state = (HasMoreState) message.obj;
                    if (state.text.equals("200")) {
                        blogTab.aty.showToast("");
                        blogTab.reloadLocalData();
                        Intent intent = new Intent("com.wy.ylq.delyb");
                        blogTab.aty.sendBroadcast(intent);
                    } else if ((state.extra instanceof String)) {
                        blogTab.aty.showToast((String) state.extra);
                    }
                } else {
                    blogTab.aty.showToast("");
                }
                break;
        }
    }
}

/*
 * Message handler for the refresh list. Message 1 sets the list's state to 3 and calls
 * updateHeaderState; every other what value is ignored.
 */
package selmeren.view;

import android.os.Handler;
import android.os.Message;

class RefreshListHandler extends Handler {

	final WYRefreshList refreshList;

	RefreshListHandler(WYRefreshList list) {
		refreshList = list;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			refreshList.state = 3;
			refreshList.updateHeaderState();// 刷新头部状态
			break;
		}
	}
}

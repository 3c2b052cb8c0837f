package com.wy.ylq;

import com.wy.ylq.net.MAddrNb;

import selmeren.command.DataUploadCmd;
import selmeren.data.AreaData;
import selmeren.data.WYUserData;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.wysql.WYUserDataSqlD;

/**
 * Location refresh callback for MainActivity. It marks the app ready, then uploads the current
 * user's area when the user has no address set.
 */
class MainLocationListener implements
        WYLocationUtil.RefreshLocationListener {

    final MainActivity activity;

    MainLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MainActivity.ready = true;
        activity.handler.sendEmptyMessage(101);
        activity.detectYbCity();

        //更新用户信息
        WYUserData userData = WYUserDataSqlD.getInstance().loadCurrentUser(
                activity.settings);
        // Stops when there is no stored user or the user already has an address, so only users
        // without an address get the area upload.
        if (userData == null || SelmeRenUtil.isNotEmpty(userData.address)) {
            return;
        }
        // The area is looked up by the city name from the latest location.
        AreaData areaData = WYAreaUtil.getInstance().findByName(
                WYLocationUtil.getInstance().getCity());
        MAddrNb upload = new MAddrNb(null, activity.settings, userData,
                areaData);
        DataUploadCmd cmd = new DataUploadCmd(upload);
        cmd.startUpload();
    }

}

/*
 * Links the square screen to its bound service. On connect it stores the service taken from the
 * binder, registers the activity as its listener, and asks it to refresh.
 */
package com.wy.ylq;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import selmeren.SelmeRenService.MyBinder;

class SquareServiceConnection implements ServiceConnection {
	final SquareAty activity;
	SquareServiceConnection(SquareAty activity){
		this.activity = activity;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast relies on the binder being SelmeRenService's MyBinder.
		activity.selmeRenService = ((MyBinder) binder).getService();
		// A null service skips both the listener registration and the refresh.
		if(activity.selmeRenService != null){
			activity.selmeRenService.bindListener(activity);

			//TODO 这里获取用户信息
			if(-1L == activity.settings.getLong("MUserMId", -1L)){ 
			}
			activity.selmeRenService.refresh();
		}
	}
	/**
	 * Nothing is cleared on disconnect, so selmeRenService keeps its last value.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
}

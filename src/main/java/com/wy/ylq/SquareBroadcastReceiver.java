/*
 * Translates app broadcasts into codes sent to the square screen's uiHandler, so the scene changes
 * they cause run through that handler rather than inside onReceive.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SquareBroadcastReceiver extends BroadcastReceiver {
	final SquareAty activity;
	SquareBroadcastReceiver(SquareAty activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without an action, or with an action not listed below, is ignored.
		if(intent != null&&intent.getAction() != null){
			// Read together with SquareHandler, pbybsuccess resumes the current scene,
			// loginresetcity pauses it, pbylqatysuccess stops the Dyhd scene, delyb stops the Tcyb
			// scene, and delylqaty starts the Dyhd scene.
			if(intent.getAction().equals("com.wy.ylq.pbybsuccess")){
				activity.uiHandler.sendEmptyMessage(101);
			}else if(intent.getAction().equals("com.wy.ylq.loginresetcity")){
				activity.uiHandler.sendEmptyMessage(100);
			}else if(intent.getAction().equals("com.wy.ylq.pbylqatysuccess")){
				activity.uiHandler.sendEmptyMessage(102);
			}else if(intent.getAction().equals("com.wy.ylq.delyb")){
				activity.uiHandler.sendEmptyMessage(103);
			}else if(intent.getAction().equals("com.wy.ylq.delylqaty")){
				activity.uiHandler.sendEmptyMessage(104);
			}else if(intent.getAction().equals("com.wy.ylq.rfcomment")){
				activity.uiHandler.sendEmptyMessage(105);
			}else if(intent.getAction().equals("com.wy.ylq.rfpraise")){
				activity.uiHandler.sendEmptyMessage(105);
			}else if(intent.getAction().equals("com.wy.ylq.rfview")){
				activity.uiHandler.sendEmptyMessage(105);
			}else if(intent.getAction().equals("com.wy.ylq.rfuserinfo")){
				activity.uiHandler.sendEmptyMessage(105);
			}
		} 
	}

}

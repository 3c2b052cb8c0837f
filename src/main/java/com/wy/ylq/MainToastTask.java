/*
 * Shows a short toast on MainActivity, reusing the activity's exitToast when one exists so that
 * repeated calls update a single toast's text instead of stacking new toasts; the first call
 * creates the toast and stores it.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.Toast;

class MainToastTask implements Runnable {

	final MainActivity activity;
	final String text;

	MainToastTask(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void run() {
		if (activity.exitToast != null) {
			activity.exitToast.setText(text);
			activity.exitToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			activity.exitToast = Toast.makeText(
					activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
			activity.exitToast.show();
		}
		View tView = activity.exitToast.getView();
		activity.exitToast.show();
		activity.exitToast.setView(tView);
	}

}

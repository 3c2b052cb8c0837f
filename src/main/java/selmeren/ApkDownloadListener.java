/*
 * Mirrors an APK download's progress in its notification and, on success, asks the service to
 * install the file. Every callback uses the task id as the notification id, so it updates or
 * removes the notification the service posted for that task.
 */
package selmeren;

import android.app.Notification;

import selmeren.download.ApkDownLoad;
import selmeren.download.ApkDownLoadListener;

class ApkDownloadListener implements ApkDownLoadListener {
	final SelmeRenService service;

	ApkDownloadListener(SelmeRenService service) {
		this.service = service;
	}

	@Override
	public void onStart(ApkDownLoad down, Object object) {

	}

	@Override
	public void onProgress(ApkDownLoad down, long progress, long allSize,
			Object object) {
		Notification notification = down.getNotification();
		if (notification != null && allSize > 0) {
			// Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives 51200 /
			// 2048 = 25; the allSize > 0 check avoids dividing by zero.
			int downloadProgress = (int) ((progress * 100) / allSize);
			notification.contentView.setProgressBar(2131361795, 100,
					downloadProgress, false);
			service.notificationManager.notify(down.getTaskId(), notification);
		}
	}

	@Override
	public void onSuccess(ApkDownLoad down, Object object) {
		service.notificationManager.cancel(down.getTaskId());
		// Message 101 makes the service's main-looper handler install the file at this path.
		service.handler.obtainMessage(101, down.getLocalPath())
				.sendToTarget();
	}

	@Override
	public void onError(ApkDownLoad down, Object object) {
		// 清除通知
		service.notificationManager.cancel(down.getTaskId());
	}

	@Override
	public void onCancel(ApkDownLoad down, Object object) {
		// 清除通知
		service.notificationManager.cancel(down.getTaskId());
	}
}

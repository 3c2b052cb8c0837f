/*
 * Waits for the image load of one URL and, once it succeeds, has the bitmap applied as a view's
 * background on the activity's UI thread. It unregisters itself from the shared loader after
 * success or failure.
 */
package selmeren.util;

import android.app.Activity;
import android.widget.BaseAdapter;

import selmeren.imgloader.ImgLoadNotifier;
import selmeren.imgloader.ImgLoader;
import selmeren.imgloader.ImgTask;
import selmeren.view.WYYlqAtyImageView;

final class ActivityBackgroundCallback implements ImgLoadNotifier {
	final String	url;
	final WYYlqAtyImageView	imageView;
	final BaseAdapter	adapter;
	final Activity activity;
	ActivityBackgroundCallback(Activity activity,final String url, final WYYlqAtyImageView imageView, final BaseAdapter adapter) {
		this.activity = activity;
		this.url = url;
		this.imageView = imageView;
		this.adapter = adapter;
	}

	@Override
	public void onLoaded(ImgTask imgTask) {
		// Notifications for other URLs are ignored, so this notifier stays registered while other
		// loads finish.
		if (!url.equals(imgTask.getUrl())) {
			return;
		}
		activity.runOnUiThread(new BackgroundSetRunnable(this));
		ImgLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onError(ImgTask imgTask, String status) {
		if (!url.equals(imgTask.getUrl())) {
			return;
		}
		ImgLoader.getInstance().removeNotifier(this);
	}
}

/*
 * Waits for the image load of one URL, then posts an ImageSetRunnable to the activity's UI thread,
 * carrying the view, the adapter and the fallback resource. It unregisters from the shared loader
 * after success or failure.
 */
package selmeren.util;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import selmeren.imgloader.ImgLoadNotifier;
import selmeren.imgloader.ImgLoader;
import selmeren.imgloader.ImgTask;

final class ActivityImageCallback implements ImgLoadNotifier {
	final String	url;
	final ImageView	imageView;
	final BaseAdapter	adapter;
	final int			defaultResId;
	final Activity 		activity;
	ActivityImageCallback(Activity activity,final String url, final ImageView imageView, final BaseAdapter adapter,final int defaultResId) {
		this.activity = activity;
		this.url = url;
		this.imageView = imageView;
		this.adapter = adapter;
		this.defaultResId = defaultResId;
	}

	@Override
	public void onLoaded(ImgTask imgTask) {
		if (!url.equals(imgTask.getUrl())) {
			return;
		}
		activity.runOnUiThread(new ImageSetRunnable(this));
		ImgLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onError(ImgTask imgTask, String status) {
		// On failure nothing is drawn, because the fallback resource is applied only by
		// ImageSetRunnable, and that runs only after a successful load.
		if (!url.equals(imgTask.getUrl())) {
			return;
		}
		ImgLoader.getInstance().removeNotifier(this);
	}
}

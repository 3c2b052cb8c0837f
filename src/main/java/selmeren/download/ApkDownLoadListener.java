/*
 * Callbacks that ApkDownLoad calls on the downloading thread: onStart, throttled onProgress with
 * bytes read and total length, then success, error or cancel.
 */
package selmeren.download;

public interface ApkDownLoadListener {

	void onStart(final ApkDownLoad downBase ,final Object param);

	void onProgress(final ApkDownLoad downBase, long loadedLen, long length,
			Object param);

	void onSuccess(final ApkDownLoad downBase ,final Object param);

	void onError(final ApkDownLoad downBase,Object param);
	
	void onCancel(final ApkDownLoad downBase,Object param);
}

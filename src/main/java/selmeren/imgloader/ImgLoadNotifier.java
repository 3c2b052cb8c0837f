package selmeren.imgloader;

/**
 * 图片加载结果的通知接口
 */
public interface ImgLoadNotifier {

	/**
	 * 成功下载后 通知 调用的实例
	 * @param task
	 */
	void onLoaded(ImgTask task);
	
	/**
	 * 下载过程中 出错 通知 调用的实例
	 */
	void onError(ImgTask task, String error);

}

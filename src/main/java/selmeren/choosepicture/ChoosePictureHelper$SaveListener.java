package selmeren.choosepicture;

/**
 * 图片保存结果：本地文件路径，出错时为 "err:" 加提示文字。
 */
public interface ChoosePictureHelper$SaveListener
{
	void onSaved(String path);
}

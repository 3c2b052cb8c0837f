/*
 * Holds one upload's local file path and target url; url stays null until it is set.
 */
package selmeren.upload.imgupload;

/**
 * 一张待上传的图片：本地文件与上传地址（由子类设置 url）。
 */
public class ImageUpLoad
{
	/** 本地图片文件 */
	public String filePath = null;

	/** 上传地址 */
	public String url = null;

	public ImageUpLoad(String filePath)
	{
		this.filePath = filePath;
	}
}

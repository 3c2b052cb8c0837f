/*
 * Serializable holder for an app update: app code with a fixed default, title, download URL,
 * content and version.
 */
package selmeren.data;

/**
 * App升级对象
 */
public class AppUpdate extends MDataBase {

	/**
	 * 应用标识
	 */
	public String appCode = "ylq";

	/**
	 * 标题
	 */
	public String title = "";

	/**
	 * 下载路径
	 */
	public String downloadUrl = "";
	
	/**
	 * 内容
	 */
	public String content = "";

	/**
	 * app版本
	 */
	public String version = "";

	public AppUpdate() {
	}

}

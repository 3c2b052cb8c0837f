package selmeren.data;

/**
 * 需要推荐的App的数据
 */
public class RecommendData extends MDataBase {
	

	/**
	 * APP的ID，注意：此APP在推荐管理里面
	 */
	public int appId = -1;
	
	/** APP名称 */
	public String name = "";
	
	/** APP包名,客户端判断一个APP是否安装，主要包名 */
	public String packageName = "";
	
	/** APP图标url,推荐页面APP图标显示,app图标可自行定制  */
	public String iconUrl = "";
	
	/** APP下载路径 */
	public String downloadUrl = "";
	
	/** APP功能描述 */
	public String description = "";
	
	/** 安装文件大小 */
	public long size = 0;
	
	/** 版本名 ，用于版本比较 */
	public String versionName = "";
	
	/** APP软件等级 */
	public int level = 3;
	
	/** 0- 启用 ；1 停用 */
	public int state = 0;
	
	/** 时间格式  yyyy-MM-dd_HH-mm-ss_SSSSSS
	 * 推荐开始时间 ，用于定时推荐，不定时推荐可不填 */
	public String startTime = "1900-01-01_00-00-00_000000";
	
	/** 时间格式 yyyy-MM-dd_HH-mm-ss_SSSSSS
	 * 推荐结束时间 ，用于定时推荐，不定时推荐可不填 */
	public String endTime = "1900-01-01_00-00-00_000000";
	
	/** 展示次数 */
	public long showCount = 0;
	
	/** 安装次数 */
	public long clickCount = 0;
	
}

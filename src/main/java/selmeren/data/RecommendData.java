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
	
	/** APP别名，推荐页面的标题 */
	public String aliasName = "";
	
	/** APP版本 */
	public String appVersion = "";
	
	/** APP下载路径 */
	public String downloadUrl = "";
	
	/** APP图标url,推荐页面APP图标显示,app图标可自行定制  */
	public String iconUrl = "";
	
	/** 安装文件大小 */
	public long size = 0;
	
	/** APP功能描述 */
	public String description = "";
	
	/** 更新类型 */
	public int updateType = 3;
	
	/** 0- 启用 ；1 停用 */
	public int isDel = 0;
	
	/** 时间格式  yyyy-MM-dd_HH-mm-ss_SSSSSS
	 * 创建时间 */
	public String createTime = "1900-01-01_00-00-00_000000";
	
	/** 时间格式 yyyy-MM-dd_HH-mm-ss_SSSSSS
	 * 修改时间 */
	public String updateTime = "1900-01-01_00-00-00_000000";
	
	/** 创建时间，毫秒 */
	public long createTimeLong = 0;
	
	/** 修改时间，毫秒 */
	public long lastModifiedLong = 0;
	
}

package selmeren.data;

/**
 * 反馈问题的进度，通常由客服人员处理
 */
public class FeedBackAnswerData extends MDataBase {

	/**
	 * 此反馈问题ID
	 */
	public long answerId = -1;
	public long feedBackId = -1;
	
	/** 反馈问题 内容 */
	public String content = "";

	/** 是否删除 */
	public int isDel = 0;

	/** 创建时间 */
	public String createTime = "";

	/** 修改时间 */
	public String updateTime = "";

	/** 创建时间，毫秒 */
	public long createTimeLong = 0;

	/** 修改时间，毫秒 */
	public long lastModifiedLong = 0;


}

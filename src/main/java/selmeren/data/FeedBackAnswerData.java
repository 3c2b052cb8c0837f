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

	/** 反馈问题 状态 */
	public int status = 0;

	/** 回复内容 */
	public String replyContent = "";

	/** 回复人 */
	public String replier = "";

	/** 赞同次数 */
	public long praiseCount = 0;

	/** 创建时间时间 */
	public long createTime = 0;


}

package selmeren.data;

/**
 * 意见反馈信息
 */
public class FeedBackData extends MDataBase {

	/**
	 * 此反馈问题ID
	 */
	public long feedBackId = -1;

	/** 反馈问题 内容 */
	public String content = "";

	/** 用户提交的时间 */
	public String userTime = "";

	/** 是否删除 */
	public int isDel = 0;

	/** 服务器页面显示的时间 */
	public String createTime = "";

	/** 创建时间，毫秒 */
	public long createTimeLong = 0;

}

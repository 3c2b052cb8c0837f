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

	/** 联系方式：手机或者邮箱等 */
	public String contact = "";

	/** 反馈问题 类型 */
	public int type = 0;

	/** 照片地址 */
	public String imagePath = "";

	/** 创建时间 */
	public long createTime = 0;

}

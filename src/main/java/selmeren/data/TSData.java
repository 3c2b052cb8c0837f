package selmeren.data;

/**
 * TS 表达 Transfer Status 定义了一次传输任务的状态。
 * 云端的 分享，保存，iOS的分享，备份，继承，对应一次传输任务。
 */
public class TSData extends MDataBase{

	/**
	 * 手机用户ID ，用于选择同步那个手机用户的数据
	 */
	public long userId = -1 ;

	/**
	 * 目标设备ID ,即 iosDeviceId 或者 homeId，用于选择同步那个 IosDevice 的 TSData.
	 * 可以为空表达 同步所有用户 没有 bind 到 iosDevice or Home 的 TSData。
	 * 若有值，则是指 TransferType 指向了 iosDevice or Home 的 TSData。
	 * 
	 */
	public long targetId = -1;

	/**
	 * 本次传输对应的记录ID: 其意义由于 传输类型 不同而有不同的意义 分享 ： MBcmb 保存 ： MBcmb
	 * 备份 ：iosDevice 继承 ：iosDevice
	 */
	public long recordId = -1;
	
	/**
	 * 最后一次同步数据时间 云端
	 */
	public String lastSyncTime = "1900-01-01_00-00-00_000000" ;

	/** 同步次数 */
	public long syncCount = 0;
	
	/** 创建时间 */
	public long createdAt = 0;
	
	public TSData ()
	{
		this.createdAt = System.currentTimeMillis();
	}


}

package selmeren.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.util.SelmeRenUtil;

/**
 * WYUser表，也称 用户表。 由WX 扩展，取消初始属性用户名、密码，增加WX用户匹配类，
 * 增加自定义用户名称。WX代表腾讯WX，用于注册。 WYUser 昵称 只做自定义用户名称用。
 */
public class WYUserData extends MDataBase {

	/**	手机的 用户账号或者手机被分配的唯一值 */
    public long userId  = -1 ;
	
    /*
	 * 用户帐号：只有 account类型 是手机的时候，此值 是手机号 ！！！！ 建议手机用户使用这个值作为显示的名字 1min 修改
	 * 规则，加密（密钥的使用 可以使用手机的userId）
	 * 
	 * 如果是用户名，WX，QQ 则此值为 nickname
	 */
    public String account  = "";

    /** 用户昵称: 在手机上登录的时候 ，此值可以用于显示 用户名 */
    public String nickname = "";

    /** 个人网址 */
    public String webSite  = "";

    /** 生日 */
    public String birthDay  = "";

    /**
     * 地址：所在区域的名称
     */
    public String address  = "";

    /** 所在区域的 areaId */
    public long areaId = 0;

    /** 所在城市的编码，用于解析 所在的 区域地址 */
    public long cityCode = 0;

    /**
     * 个性格言、签名
     */
    public String signature  = "";

    /**
     * 性别（type=0,1,2） 0 未知 1男 2女 
     */
    public int gender = 0;

    /**
     * 年龄（type=0,1,2） 
     */
    public int age = 18;

    /** 是否 VIP：1 是 */
    public int isVip = 0;
	
    /** 是否被举报 */
    public int isReport = 0;
	
    /** 头像url */
    public String avatarUrl = "";
	
    /** 密码 */
    public String password = "";

    /** 位置描述 */
    public String position = "";
	
    /** 位置时间 */
    public String positionTime = "";

    /** 手机主机所在纬度值，度，地址使用 */
    public double latitude = 0;

    /** 手机主机所在经度值，度，地址使用 */
    public double longitude = 0;

    /** 手机主机所在海拔高度值，米，地址使用 */
    public double altitude = 0;

    /** 登录时间，每次登录自动更新 */
    public String lastLoginTime = "1900-01-01_00-00-00_000000";

    /** 登录时间，毫秒 */
    public long lastLoginTimeLong = 0;	
	
    /** 注册时间 */
    public String createTime = "1900-01-01_00-00-00_000000";

    /** 更新时间 或者 修改时间 */
    public String updateTime = "1900-01-01_00-00-00_000000";


    /** 注册时间，毫秒 */
    public long createTimeLong = 0 ;

    /** 修改时间，毫秒 */
    public long lastModifiedLong = 0 ;

	public String getDisplayName() {
		return SelmeRenUtil.isNotEmpty(this.nickname)? this.nickname
				: "昵称:未设置";
	}

	public String getDisplayAccount() {
		return YLQUtil
				.getNicknameOrDefault(this.nickname, this.account);
	}

	public String getAreaText() {
		return YLQUtil.resolveAreaName(this.address,this.cityCode);
	}
	
}

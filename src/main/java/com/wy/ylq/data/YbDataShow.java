package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.util.SelmeRenUtil;

// YbData 的 冗余字段，用于扩展查询
public class YbDataShow extends MDataBase{
	
	public long ybId = 0L;
	public long userId = 0L;
	public String imageUrls = "";          // 以 ; 分隔的图片
	public String content = "";
	public String position = "";
	public long areaId = 0L;
	public long cityCode = 0L;
	public double latitude = 0;
	public double longitude = 0;
	public double altitude = 0;
	public long viewCount = 0L;
	public long praiseCount = 0L;
	public long commentCount = 0L;
	public String extra = "";
	public int isReport = 0;
	public int isDel = 0;
	public String createTime = "";
	public String updateTime = "";
	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
	
	public String nickName = "";
	public String avatarUrl = "";
	public String name = "";
	public int isVip = 0;
	public String address = "";
	public long userCityCode = 0L;
	/**
	 * Separate from isReport; it starts at -1.
	 */
	public int status = -1;
	
	private ArrayList imageUrlList = null;
	/**
	 * Built from nickName and name through getNicknameOrDefault.
	 */
	public String getDisplayName(){
		return YLQUtil.getNicknameOrDefault(nickName,name);
	}
	
	/**
	 * Built once from imageUrls and then cached, so later changes to imageUrls are not reflected. Empty
	 * pieces are skipped, so "a;;b;" gives [a, b].
	 */
	public ArrayList getImageUrlList(){
		if(imageUrlList == null){
			imageUrlList = new ArrayList(10);
			if(SelmeRenUtil.isNotEmpty(imageUrls)){
				String[] list = imageUrls.split(";");
				for(String tag : list){
					if(SelmeRenUtil.isNotEmpty(tag)){
						imageUrlList.add(tag);
					}
				}
			}
		}
		return imageUrlList;
	}
}

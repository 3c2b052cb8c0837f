package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.util.SelmeRenUtil;

// YbData 的 冗余字段，用于扩展查询
public class YbDataShow extends MDataBase{
	
	public long ybId = 0L;
	public long userId = 0L;
	public String tags = "";          // 以 ; 分隔的标签
	public String title = "";
	public String content = "";
	public long startTime = 0L;
	public long endTime = 0L;
	public double latitude = 0;
	public double longitude = 0;
	public double radius = 0;
	public long viewCount = 0L;
	public long joinCount = 0L;
	public long praiseCount = 0L;
	public String location = "";
	public int state = 0;
	public int type = 0;
	public String coverUrl = "";
	public String imageUrl = "";
	public long createTime = 0L;
	public long updateTime = 0L;
	
	public String addressText = "";
	public String cityName = "";
	public String areaName = "";
	public int level = 0;
	public String tagText = "";
	public long distance = 0L;
	/**
	 * Separate from state; it starts at -1.
	 */
	public int status = -1;
	
	private ArrayList tagList = null;
	/**
	 * Built from addressText and areaName through getNicknameOrDefault.
	 */
	public String getLocationText(){
		return YLQUtil.getNicknameOrDefault(addressText,areaName);
	}
	
	/**
	 * Built once from tags and then cached, so later changes to tags are not reflected. Empty
	 * pieces are skipped, so "a;;b;" gives [a, b].
	 */
	public ArrayList getTagList(){
		if(tagList == null){
			tagList = new ArrayList(10);
			if(SelmeRenUtil.isNotEmpty(tags)){
				String[] list = tags.split(";");
				for(String tag : list){
					if(SelmeRenUtil.isNotEmpty(tag)){
						tagList.add(tag);
					}
				}
			}
		}
		return tagList;
	}
}

/*
 * Comment row with the author's profile fields, plus parsing of a quoted reply embedded in
 * content. A reply comment starts with the wymPrefix marker, and its id, name, text and time sit
 * between their own prefix/suffix markers. getReplyData parses these once and caches them, and
 * getReplyText formats the cache. getContentBody returns the text after the wymSuffix marker.
 */
package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.common.SelmeRenMConst;
import selmeren.data.MDataBase;
import selmeren.util.SelmeRenUtil;

// CommentData 已存在的冗余拓展
public class CommentDataShow extends MDataBase{
	
	public long id = -1L;
	public long userId = -1L;
	public long ybId = -1L;
	public String content = "";
	public int isDel = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
	
	public String nickName = "";
	public String avatarUrl = "";
	public String name = "";
	public int isVip = 0;
	public String address = "";
	public long cityCode = 0L;
	
	/**
	 * Cache filled by getReplyData; it stays null for plain comments and after a failed parse.
	 */
	private CommentReplyData replyData = null;
	
	public String getDisplayName(){
		return YLQUtil.getNicknameOrDefault(nickName,name);
	}
	
	/**
	 * A reply is recognised only by the leading wymPrefix; the other markers are checked only when
	 * parsing.
	 */
	public boolean hasReply(){
		return SelmeRenUtil.isNotEmpty(content)
				&& content.startsWith(SelmeRenMConst.wymPrefix);
	}
	
	// 从评论内容中按标记截取被回复评论的各段
	public CommentReplyData getReplyData(){
		// Once parsed, later calls return the cached object even if content has changed.
		if(replyData == null
				&& hasReply()){
			replyData = new CommentReplyData();
			try {
				// Each piece is the text from the end of its prefix up to its suffix; a missing
				// marker gives an index of -1 and makes substring throw.
				replyData.replyId = content.substring(content.indexOf(SelmeRenMConst.wydPrefix)+SelmeRenMConst.wydPrefix.length(),
						content.indexOf(SelmeRenMConst.wydSuffix));
				replyData.replyName = content.substring(content.indexOf(SelmeRenMConst.wynPrefix)+SelmeRenMConst.wynPrefix.length(),
						content.indexOf(SelmeRenMConst.wynSuffix));
				replyData.replyContent = content.substring(content.indexOf(SelmeRenMConst.wycPrefix)+SelmeRenMConst.wycPrefix.length(),
						content.indexOf(SelmeRenMConst.wycSuffix));
				replyData.replyTime = content.substring(content.indexOf(SelmeRenMConst.wytPrefix)+SelmeRenMConst.wytPrefix.length(),
						content.indexOf(SelmeRenMConst.wytSuffix));
			}catch (Exception e){
				// A failed parse leaves nothing cached, so the next call parses again.
				replyData = null;
				return null;
			}
		}
		return replyData;
	}
	
	/**
	 * Reads only the cache, so it returns an empty string until getReplyData has parsed
	 * successfully. A name longer than LENGTH_LIMIT (for example 10 characters against 9) puts the
	 * time on its own line; a shorter name shares a line with the time.
	 */
	public String getReplyText(){
		if(replyData != null){
			if(replyData.replyName.length() > CommentReplyData.LENGTH_LIMIT) {
				return replyData.replyName
						+ "\n" + replyData.replyTime
						+ "\n\n" + replyData.replyContent;
			}else{
				return replyData.replyName + " "
						+ replyData.replyTime
						+ "\n\n" + replyData.replyContent;
			}
		}else{
			return "";
		}
	}
	
	public String getContentBody(){
		if(SelmeRenUtil.isNotEmpty(content)){
			String content = this.content;
			// For example, if wymSuffix starts at index 40 and is 5 characters long, the body
			// starts at index 45.
			int removeLen = content.indexOf(SelmeRenMConst.wymSuffix);
			// If the suffix is absent (-1) or at index 0, the whole content is returned.
			if(removeLen > 0){
				try {
					content = content.substring(removeLen+SelmeRenMConst.wymSuffix.length());
				}catch (Exception e){}
			}
			return content;
		}else{
			return "";
		}
	}
}

/*
 * Holds the parts of a quoted reply parsed out of a comment; every part defaults to an empty
 * string.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

// 被回复的评论；名字长于 LENGTH_LIMIT 时分行显示
public class CommentReplyData extends MDataBase{
	
	/**
	 * Static and not final, so a change applies to all instances.
	 */
	public static int LENGTH_LIMIT = 9;
	
	public String replyId = "";
	public String replyName = "";
	public String replyContent = "";
	public String replyTime = "";
}

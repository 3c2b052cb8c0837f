/*
 * Process-wide holder for what one screen selects so the next screen can read it: the current
 * post, comment, YlqAtyData record, currentAtyId and join record. Setters only replace references
 * and getters return them as stored. YLQUtil.openHomePage writes currentAtyId here, and
 * YLQUtil.updateYlqAtyData copies new join counts onto the held record.
 */
package com.wy.ylq.util;

import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.data.YlqAtyData;

public class YlqDataManager {
	private static YlqDataManager instance = null;
	private YbDataShow ybData = null;
	private CommentDataShow commentData = null;
	/**
	 * -1 means no id is set; resetCurrentAtyId restores that value.
	 */
	private long currentAtyId = -1L;
	private YlqAtyData atyData = null;
	private JoinAtyDataShow joinAtyData = null;

	/**
	 * Created lazily on the first call and synchronized so concurrent first calls share one
	 * instance; the other methods are not synchronized.
	 */
	public static synchronized YlqDataManager getInstance() {
		if (instance == null) {
			instance = new YlqDataManager();
		}
		return instance;
	}

	public void setCurrentAtyId(long id) {
		currentAtyId = id;
	}

	public void setCommentData(CommentDataShow commentDataShow) {
		commentData = commentDataShow;
	}

	public void setJoinAtyData(JoinAtyDataShow joinAtyDataShow) {
		joinAtyData = joinAtyDataShow;
	}

	public void setYbData(YbDataShow ybData) {
		this.ybData = ybData;
	}

	public void setAtyData(YlqAtyData atyData) {
		this.atyData = atyData;
	}

	public YbDataShow getYbData() {
		return ybData;
	}

	public CommentDataShow getCommentData() {
		return commentData;
	}

	public String getCommentHtml() {
		return YLQUtil.buildCommentHtml(commentData);
	}

	public long getCurrentAtyId() {
		return currentAtyId;
	}

	public void resetCurrentAtyId() {
		setCurrentAtyId(-1L);
	}

	public YlqAtyData getAtyData() {
		return atyData;
	}

	public JoinAtyDataShow getJoinAtyData() {
		return joinAtyData;
	}
}

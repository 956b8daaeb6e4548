package com.teltarex.model;

import java.io.Serializable;

/**
 * 视频评论
 */
public class VideoComment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 评论人 */
	private String username;
	/** 评论内容 */
	private String content;
	/** 评论时间 */
	private String intodate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIntodate() {
		return intodate;
	}

	public void setIntodate(String intodate) {
		this.intodate = intodate;
	}
}

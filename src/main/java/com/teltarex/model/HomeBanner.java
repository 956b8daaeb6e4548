/*
 * A serializable bean for one home-page banner entry. It has eight string fields with getters and
 * setters and no logic. Every value, including the duration, is stored as text, so callers must
 * parse or format it themselves. The fixed serialVersionUID keeps previously serialized objects
 * readable as long as the fields stay the same.
 */
package com.teltarex.model;

import java.io.Serializable;

/**
 * 首页广告条
 */
public class HomeBanner implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频ID */
	private String videoid;
	/** 标题 */
	private String title;
	/** 时长 */
	private String longTime;
	/** 图片地址 */
	private String imgPath;
	/** 分类名称 */
	private String category;
	/** 国家/来源 */
	private String from;
	/** 简介 */
	private String content;
	/** 视频编码 */
	private String code;

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 推荐视频
 */
public class VideoCommend implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频ID */
	private String id;
	/** 标题 */
	private String title;
	/** 图片地址 */
	private String imgPath;
	/** 简介 */
	private String content;
	/** 时长 */
	private String longtime;
	/** 国家/来源 */
	private String from;
	/** 分类名称 */
	private String classTypeName;
	/** 视频编码 */
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLongtime() {
		return longtime;
	}

	public void setLongtime(String longtime) {
		this.longtime = longtime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getClassTypeName() {
		return classTypeName;
	}

	public void setClassTypeName(String classTypeName) {
		this.classTypeName = classTypeName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

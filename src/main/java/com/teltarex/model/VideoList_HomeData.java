package com.teltarex.model;

import java.io.Serializable;

/**
 * 首页分类视频
 */
public class VideoList_HomeData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频ID */
	private String videoid;
	/** 标题 */
	private String title;
	/** 时长 */
	private String time;
	/** 图片地址 */
	private String imgPath;
	/** 分类名称 */
	private String category;
	/** 国家/来源 */
	private String country;
	/** 简介 */
	private String content;
	/** 视频编码 */
	private String code;
	/** 分类ID(1001-1007) */
	private int classTypeID;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public int getClassTypeID() {
		return classTypeID;
	}

	public void setClassTypeID(int classTypeID) {
		this.classTypeID = classTypeID;
	}
}

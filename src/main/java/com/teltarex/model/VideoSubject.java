package com.teltarex.model;

import java.io.Serializable;

/**
 * 专题
 */
public class VideoSubject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 专题ID */
	private int id;
	/** 标题 */
	private String title;
	/** 图片地址 */
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

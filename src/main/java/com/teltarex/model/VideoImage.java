package com.teltarex.model;

import java.io.Serializable;

/**
 * 视频图片
 */
public class VideoImage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 专题周刊视频
 */
public class VideoWeeklyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频ID */
	private int videoID;
	/** 视频名称 */
	private String videoName;
	/** 视频编码 */
	private String code;
	/** 图片地址 */
	private String img;

	public int getVideoID() {
		return videoID;
	}

	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 视频详细信息(字幕)
 */
public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 中文字幕 */
	private String caption_CN;
	/** 英文字幕 */
	private String caption_EN;
	/** 视频播放地址 */
	private String videoUrl;

	public String getCaption_CN() {
		return caption_CN;
	}

	public void setCaption_CN(String caption_CN) {
		this.caption_CN = caption_CN;
	}

	public String getCaption_EN() {
		return caption_EN;
	}

	public void setCaption_EN(String caption_EN) {
		this.caption_EN = caption_EN;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}

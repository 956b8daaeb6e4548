/*
 * Extends VideoModel with one extra field: the address the video is downloaded from.
 */
package com.teltarex.model;

/**
 * 视频下载记录
 */
public class DownLoad_Model extends VideoModel {

	private static final long serialVersionUID = 1L;

	/** 下载地址 */
	private String video_url;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}

package com.teltarex.model;

/**
 * 推荐视频
 */
public class VideoCommend extends VideoModel {

	private static final long serialVersionUID = 1L;
}

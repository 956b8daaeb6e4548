package com.teltarex.model;

/**
 * 相关视频
 */
public class VideoRelated extends VideoModel {

	private static final long serialVersionUID = 1L;
}

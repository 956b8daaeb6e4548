package com.teltarex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频列表(一页)
 */
public class VideoList_Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频集合 */
	private ArrayList<VideoModel> data;

	public ArrayList<VideoModel> getData() {
		return data;
	}

	public void setData(ArrayList<VideoModel> data) {
		this.data = data;
	}
}

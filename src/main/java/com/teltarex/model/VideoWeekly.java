package com.teltarex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专题周刊
 */
public class VideoWeekly implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 专题名称 */
	private String subjectName;
	/** 专题图片 */
	private String subjectImg;
	/** 专题视频集合 */
	private ArrayList<VideoWeeklyItem> subjectList;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectImg() {
		return subjectImg;
	}

	public void setSubjectImg(String subjectImg) {
		this.subjectImg = subjectImg;
	}

	public ArrayList<VideoWeeklyItem> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(ArrayList<VideoWeeklyItem> subjectList) {
		this.subjectList = subjectList;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 字幕(一行)
 */
public class Video_Subtitle_Model implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间(mm:ss) */
	private String date_s;
	/** 字幕内容 */
	private String submit_s;

	public String getDate_s() {
		return date_s;
	}

	public void setDate_s(String date_s) {
		this.date_s = date_s;
	}

	public String getSubmit_s() {
		return submit_s;
	}

	public void setSubmit_s(String submit_s) {
		this.submit_s = submit_s;
	}
}

package com.teltarex.model;

import java.util.Date;

/**
 * 视频观看历史
 */
public class VideoHistory extends VideoModel {

	private static final long serialVersionUID = 1L;

	/** 观看时间 */
	private Date historyTime;

	public Date getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(Date historyTime) {
		this.historyTime = historyTime;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 视频问题
 */
public class VideoProblem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 问题 */
	private String fname;
	/** 选项(以$分隔) */
	private String answer;
	/** 正确答案(A-D) */
	private String isTrue;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(String isTrue) {
		this.isTrue = isTrue;
	}
}

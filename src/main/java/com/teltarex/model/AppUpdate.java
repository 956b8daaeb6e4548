/*
 * A serializable bean that holds the three values an update needs. UpdateManager.checkAppUpdate
 * takes the same three values: download URL, version and notes.
 */
package com.teltarex.model;

import java.io.Serializable;

/**
 * 程序更新信息
 */
public class AppUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 版本号 */
	private String vers;
	/** 下载地址 */
	private String url;
	/** 更新说明 */
	private String intro;

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}

package com.teltarex.model;

import java.io.Serializable;

/**
 * 本地保存的登录信息
 */
public class LoginHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户名 */
	private String username;
	/** 密码 */
	private String password;

	public LoginHistory() {
	}

	public LoginHistory(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

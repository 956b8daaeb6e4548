package com.teltarex.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class LoginModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户名 */
	private String userName;
	/** 昵称 */
	private String nickName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}

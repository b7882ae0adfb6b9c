/*
 * Serializable record of a locally saved login, holding a local row id, a user id, the login name,
 * the password and the remember flag. All are plain fields with getters and setters and no Gson
 * annotations.
 */
package com.gartania.android.queueup.bean;

import java.io.Serializable;

/**
 * 本地保存的登录用户
 */
public class SqliteLoginUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地ID */
	private int id;
	/** 用户ID */
	private int userId;
	/** 登录名 */
	private String loginName;
	/** 登录密码 */
	private String loginPwd;
	/** 是否记住密码 */
	private String rememberFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * userId is a primitive int here, whereas UserInfo holds it as a Long.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getRememberFlag() {
		return rememberFlag;
	}

	public void setRememberFlag(String rememberFlag) {
		this.rememberFlag = rememberFlag;
	}
}

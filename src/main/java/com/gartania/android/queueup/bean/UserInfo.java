/*
 * Serializable, Gson-exposed user profile holding the id, name, password, mobile number, sex code,
 * account id and payment-password flag, all reached through plain getters and setters.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户ID */
	@Expose
	private Long userId;
	/** 用户名 */
	@Expose
	private String userName;
	/** 登录密码 */
	@Expose
	private String userPassword;
	/** 手机号码 */
	@Expose
	private String mobileNbr;
	/** 性别 M:男 W:女 S:保密 */
	@Expose
	private String sex;
	/** 账户ID */
	@Expose
	private String accountId;
	/** 是否已设置支付密码 */
	@Expose
	private String pwdFlag;

	/**
	 * The id is a boxed Long, so it stays null when the JSON leaves it out.
	 */
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getMobileNbr() {
		return mobileNbr;
	}

	public void setMobileNbr(String mobileNbr) {
		this.mobileNbr = mobileNbr;
	}

	/**
	 * The value is stored as given; no code here limits it to M, W or S.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPwdFlag() {
		return pwdFlag;
	}

	public void setPwdFlag(String pwdFlag) {
		this.pwdFlag = pwdFlag;
	}
}

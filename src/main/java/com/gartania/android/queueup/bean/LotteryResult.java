/*
 * Carries one prize record as three strings (phone number, prize name and time), filled by Gson
 * and read through getters.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LotteryResult implements Serializable{

	/**
	 * Fixed at 1, so serialized copies stay compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 获取奖券手机号
	 */
	@Expose
	private String mobileNbr;
	
	/**
	 * 获取奖券名称
	 */
	@Expose
	private String lotteryName;
	
	/**
	 * 优惠券获取时间
	 */
	@Expose
	private String lotteryTime;

	public String getMobileNbr() {
		return mobileNbr;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public String getLotteryTime() {
		return lotteryTime;
	}

	public void setMobileNbr(String mobileNbr) {
		this.mobileNbr = mobileNbr;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public void setLotteryTime(String lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

}

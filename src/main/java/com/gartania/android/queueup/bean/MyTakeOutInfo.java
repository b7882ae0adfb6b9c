/*
 * Holds one take-away order for Gson, with every field public and marked @Expose. Two getters
 * rescale on read: getOrderMoney divides the Float by 100, and getTakeAwayPrice divides the text
 * by 100 with BigDecimal. sendCost and the remaining fields are returned as stored. Because the
 * fields are public, code that reads orderMoney or takeAwayPrice directly sees the unscaled value
 * that the getters would convert.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyTakeOutInfo implements Serializable{

	/**
	 * 外卖订单实体类
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	public String stateVal;//外卖订单状态描述
	@Expose
	public String contactPhone;//收餐人电话
	@Expose
	public String contactPerson;//收餐人姓名
	@Expose
	public Long takeAwayOrderId;//外卖订单编号
	@Expose
	public Long takeAwayId;//外卖编号
	@Expose
	public String takeAwayContent;//外卖内容
	/**
	 * Unlike MyOrderInfo.sendCost, this one is boxed and returned by getSendCost without division,
	 * so it may be null and keeps its stored scale.
	 */
	@Expose
	public Float sendCost;//配送费用
	@Expose
	public String takeAwayPrice;//外卖总价
	@Expose
	public Integer takeAwayNum;//外卖份数
	@Expose
	public String takeAwayTitle;//外卖标题
	@Expose
	public String sendAddr;//送餐地址
	@Expose
	public String merchantName;//商户名称
	@Expose
	public Character state;//状态
	@Expose
	public String contactNbr;//联系方式
	/**
	 * Scaled only by getOrderMoney on read; setOrderMoney stores the value unchanged.
	 */
	@Expose
	public Float orderMoney;//订单金额
	@Expose
	public Long merchantId;//商户编号
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getStateVal() {
		return stateVal;
	}
	public void setStateVal(String stateVal) {
		this.stateVal = stateVal;
	}
	
	public Integer getTakeAwayNum() {
		return takeAwayNum;
	}
	public void setTakeAwayNum(Integer takeAwayNum) {
		this.takeAwayNum = takeAwayNum;
	}
	public Character getState() {
		return state;
	}
	public void setState(Character state) {
		this.state = state;
	}
	public String getTakeAwayContent() {
		return takeAwayContent;
	}
	public void setTakeAwayContent(String takeAwayContent) {
		this.takeAwayContent = takeAwayContent;
	}
	public Float getSendCost() {
		return sendCost;
	}
	public void setSendCost(Float sendCost) {
		this.sendCost = sendCost;
	}
	public String getContactNbr() {
		return contactNbr;
	}
	public void setContactNbr(String contactNbr) {
		this.contactNbr = contactNbr;
	}
	public Long getTakeAwayId() {
		return takeAwayId;
	}
	public void setTakeAwayId(Long takeAwayId) {
		this.takeAwayId = takeAwayId;
	}
	public String getTakeAwayTitle() {
		return takeAwayTitle;
	}
	public void setTakeAwayTitle(String takeAwayTitle) {
		this.takeAwayTitle = takeAwayTitle;
	}
	public String getSendAddr() {
		return sendAddr;
	}
	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}
	public Long getTakeAwayOrderId() {
		return takeAwayOrderId;
	}
	public void setTakeAwayOrderId(Long takeAwayOrderId) {
		this.takeAwayOrderId = takeAwayOrderId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	/**
	 * Null reads as 0. Otherwise the value goes through float division by 100, so 2550 reads as
	 * 25.5 and 1 reads as about 0.01, subject to float rounding.
	 */
	public Float getOrderMoney() {
		return orderMoney != null ? orderMoney / 100 : 0;
	}
	public void setOrderMoney(Float orderMoney) {
		this.orderMoney = orderMoney;
	}
	
	/**
	 * Null, empty and "0" text all return "0" without parsing. Other text is divided by 100 with
	 * BigDecimal, so "1999" gives "19.99", and unparsable text is printed and turned into "0".
	 */
	public String getTakeAwayPrice() {
		String result = "0";
		try {
			if (takeAwayPrice == null || "".equals(takeAwayPrice) || "0".equals(takeAwayPrice)) {
				result = "0";
			} else {

				BigDecimal b1 = new BigDecimal(this.takeAwayPrice);
				BigDecimal b2 = new BigDecimal(100);
				result = b1.divide(b2).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}
	public void setTakeAwayPrice(String takeAwayPrice) {
		this.takeAwayPrice = takeAwayPrice;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	

	
}

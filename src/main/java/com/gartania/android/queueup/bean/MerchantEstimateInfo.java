/*
 * Holds one merchant review: environment, flavour, service and overall scores, average spending,
 * the dish and merchant names, the merchant's reply, the reviewer's name and the date. Gson fills
 * the fields marked @Expose. judgeDesc and judgeId carry no annotation, so when Gson runs in
 * expose-only mode it neither reads nor writes them, and they must be set through their setters.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Has no explicit serialVersionUID, so the JVM computes one from the class shape, and adding or
 * removing a field stops older serialized copies from loading.
 */
public class MerchantEstimateInfo implements Serializable {
	@Expose
	private String dishesName;
	@Expose
	private String merchantName;
	@Expose
	private Float environmentJudge;
	@Expose
	private Integer averageConsume;
	@Expose
	private Long objectId;
	@Expose
	private Long judge;
	private String judgeDesc;
	@Expose
	private Float multiJudge;
	@Expose
	private Float flavourJudge;
	@Expose
	private Float serviceJudge;
	@Expose
	private DateInfo judgeDate;
	@Expose
	private String merchantReply;
	@Expose
	private String userName;
	
	private Long judgeId;

	public String getDishesName() {
		return dishesName;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * Scores are Floats that may be null; unboxing a missing score to float throws
	 * NullPointerException.
	 */
	public Float getEnvironmentJudge() {
		return environmentJudge;
	}

	public void setEnvironmentJudge(Float environmentJudge) {
		this.environmentJudge = environmentJudge;
	}

	public Integer getAverageConsume() {
		return averageConsume;
	}

	public void setAverageConsume(Integer averageConsume) {
		this.averageConsume = averageConsume;
	}

	public String getJudgeDesc() {
		return judgeDesc;
	}

	public void setJudgeDesc(String judgeDesc) {
		this.judgeDesc = judgeDesc;
	}

	/**
	 * judge and objectId are Longs, so compare them with equals rather than ==, which only matches
	 * reliably for cached values from -128 to 127.
	 */
	public Long getJudge() {
		return judge;
	}

	public void setJudge(Long judge) {
		this.judge = judge;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public Long getJudgeId() {
		return judgeId;
	}

	public void setJudgeId(Long judgeId) {
		this.judgeId = judgeId;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Float getServiceJudge() {
		return serviceJudge;
	}

	public void setServiceJudge(Float serviceJudge) {
		this.serviceJudge = serviceJudge;
	}

	public Float getMultiJudge() {
		return multiJudge;
	}

	public void setMultiJudge(Float multiJudge) {
		this.multiJudge = multiJudge;
	}

	public Float getFlavourJudge() {
		return flavourJudge;
	}

	public void setFlavourJudge(Float flavourJudge) {
		this.flavourJudge = flavourJudge;
	}

	/**
	 * Java serialization of this review also writes judgeDate, so DateInfo must be Serializable
	 * whenever this field is set.
	 */
	public DateInfo  getJudgeDate() {
		return judgeDate;
	}

	public void setJudgeDate(DateInfo judgeDate) {
		this.judgeDate = judgeDate;
	}

	public String getMerchantReply() {
		return merchantReply;
	}

	public void setMerchantReply(String merchantReply) {
		this.merchantReply = merchantReply;
	}
	
}

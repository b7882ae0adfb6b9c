/*
 * Pairs a merchant record with its distance string, as a Gson-filled bean for merchant lists.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Has no explicit serialVersionUID, so the JVM derives one from the class shape, and any field
 * change stops older serialized copies from loading.
 */
public class LBSMerchantBean implements Serializable{
	//商家距离
	@Expose
	private String distance;
	//商家信息
	@Expose
	private MerchantInfo merchantInfo;
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}
	public void setMerchantInfo(MerchantInfo merchantInfo) {
		this.merchantInfo = merchantInfo;
	}
}

/*
 * Holds one card entry as a Serializable bean, with every field marked @Expose for Gson and read
 * or written through plain accessors that neither check nor transform values. Identifier types
 * differ: vipCardId and merchantId are Long, while vipCardInstId is a String. The three date
 * fields hold DateInfo objects, and since getters return the field references, a DateInfo from
 * getExpDate, getEffDate or getCreateDate is the same object this card holds.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyCardInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it stops instances serialized earlier from
	 * loading.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private Long vipCardId;			
	@Expose
	private Long rn;					
	@Expose
	private Long merchantId;			
	@Expose
	private String applyMerchant;		
	@Expose
	private String cardImage;			 
	@Expose
	private String state;				
	@Expose
	private String merchantName;		
	@Expose
	private String cardDesc;			
	@Expose
	private String cardCode;			
	@Expose
	private DateInfo expDate;				
	@Expose
	private DateInfo effDate;				
	@Expose
	private DateInfo createDate;			
	@Expose
	private String vipCardInstId;  
	
	/**
	 * Boxed Long: returns null when never set, so unboxing at a call site throws
	 * NullPointerException; the same holds for getMerchantId and getRn.
	 */
	public Long getVipCardId() {
		return vipCardId;
	}
	public void setVipCardId(Long vipCardId) {
		this.vipCardId = vipCardId;
	}
	public Long getRn() {
		return rn;
	}
	public void setRn(Long rn) {
		this.rn = rn;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public String getApplyMerchant() {
		return applyMerchant;
	}
	public void setApplyMerchant(String applyMerchant) {
		this.applyMerchant = applyMerchant;
	}
	public String getCardImage() {
		return cardImage;
	}
	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getCardDesc() {
		return cardDesc;
	}
	public void setCardDesc(String cardDesc) {
		this.cardDesc = cardDesc;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	/**
	 * Returns the held DateInfo itself rather than a copy, so changing it changes this card's
	 * expiry field too.
	 */
	public DateInfo getExpDate() {
		return expDate;
	}
	public void setExpDate(DateInfo expDate) {
		this.expDate = expDate;
	}
	public DateInfo getEffDate() {
		return effDate;
	}
	public void setEffDate(DateInfo effDate) {
		this.effDate = effDate;
	}
	public DateInfo getCreateDate() {
		return createDate;
	}
	public void setCreateDate(DateInfo createDate) {
		this.createDate = createDate;
	}
	public String getVipCardInstId() {
		return vipCardInstId;
	}
	public void setVipCardInstId(String vipCardInstId) {
		this.vipCardInstId = vipCardInstId;
	}
}

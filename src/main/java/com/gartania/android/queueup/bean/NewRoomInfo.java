/*
 * Describes one merchant as a listing entry read by Gson: identity, image, type, status,
 * coordinates, amenity flags and a minimum price, each field marked @Expose. Every accessor
 * returns or stores its field unchanged except getMinPrice, which rescales the stored Long on
 * read.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;

public class NewRoomInfo implements Serializable {
	/**
	* 包厢实体类
	*/
	private static final long serialVersionUID = 1L;

	/**
	 * Held as text, so no numeric parsing happens here and whatever form the JSON carries is kept
	 * as is.
	 */
	@Expose
	private String merchantId;//Long,商户Id

	@Expose
	private String merchantName;//String,商户名称

	@Expose
	private String imageName;//String,商户图片URL

	@Expose
	private String merchantDetailType;//string,商户类型

	@Expose
	private String merchantDetailTypeVal;//String,商户类型名称

	@Expose
	private String merchantType;//商户等级

	@Expose
	private String status;//String，排队状态

	@Expose
	private String latitude;//纬度

	@Expose
	private String longitude;//经度
	/**
	 * Stored as received; only getMinPrice divides it.
	 */
	@Expose
	private Long minPrice;// 最低消费
	@Expose
	private String wifiFlag;// Y.有wifi N.无wifi
	@Expose
	private String parkFlag;// Y.有停车位 N.无停车位
	@Expose
	private String supportCouponFlag;// CHARACTER 是否支持优惠券标志1支持2不支持
	

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getImageName() {
		return imageName;
	}

	public String getMerchantDetailType() {
		return merchantDetailType;
	}

	public String getMerchantDetailTypeVal() {
		return merchantDetailTypeVal;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public String getStatus() {
		return status;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Returns 0 for null. Otherwise it passes the value with 100.0 to AppUtils.divideDefault and
	 * casts the result to long, dropping any fractional part, so a result of 15.5 becomes 15.
	 * Because of the scaling and the cast, setMinPrice(getMinPrice()) both shrinks the value and
	 * loses the dropped fraction.
	 */
	public Long getMinPrice() {
		return minPrice!=null?(long)AppUtils.divideDefault(minPrice, 100.0):0;
	}

	public String getWifiFlag() {
		return wifiFlag;
	}

	public String getParkFlag() {
		return parkFlag;
	}
	
	
	public String getSupportCouponFlag() {
		return supportCouponFlag;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setMerchantDetailType(String merchantDetailType) {
		this.merchantDetailType = merchantDetailType;
	}

	public void setMerchantDetailTypeVal(String merchantDetailTypeVal) {
		this.merchantDetailTypeVal = merchantDetailTypeVal;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMinPrice(Long minPrice) {
		this.minPrice = minPrice;
	}

	public void setWifiFlag(String wifiFlag) {
		this.wifiFlag = wifiFlag;
	}

	public void setParkFlag(String parkFlag) {
		this.parkFlag = parkFlag;
	}
	
	public void setSupportCouponFlag(String supportCouponFlag) {
		this.supportCouponFlag = supportCouponFlag;
	}

	
}

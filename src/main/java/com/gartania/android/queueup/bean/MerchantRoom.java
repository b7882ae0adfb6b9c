/*
 * Holds one merchant room entry as a Serializable bean whose fields, apart from roomCount, carry
 * @Expose for Gson. Accessors are plain except two getters: getValue passes the stored price and
 * 100 to AppUtils.divideDefault, and getDiscountFlag stores "N" into an unset flag before
 * returning it.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;

/**
 * 商家房间
 */
public class MerchantRoom implements Serializable{
	/**
	 * Fixed version id for Java serialization; keep it unchanged while stored instances must still
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 房间ID
	 */
	@Expose
	private Long roomId;
	/**
	 * 商家ID
	 */
	@Expose
	private Long merchantId;
	/**
	 * 房间类型
	 */
	@Expose
	private String roomType;
	/**
	 * 房间名称
	 */
	@Expose
	private String roomName;
	/**
	 * 费用
	 */
	@Expose
	private Double value;
	/**
	 * 是否支持折扣
	 */
	@Expose
	private String discountFlag;
	/**
	 * 展示顺序
	 */
	@Expose
	private Integer showSeq;
	/**
	 * 状态
	 */
	@Expose
	private String state;
	/**
	 * 创建时间
	 */
	@Expose
	private DateInfo createTime;

	/**
	 * 空闲房间表数量
	 */  
	private int roomCount;			
	public Long getRoomId() {
		return roomId;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public String getRoomType() {
		return roomType;
	}
	public String getRoomName() {
		return roomName;
	}
	/**
	 * 元为单位
	 * @return
	 */
	public Double getValue() {
		// A null price yields a fresh 0.0 without calling divideDefault; the field is never
		// rewritten, so repeated reads give the same result and setValue still expects the raw
		// stored amount.
		return value==null?new Double(0):AppUtils.divideDefault(value, 100);
	}
	public Integer getShowSeq() {
		return showSeq;
	}
	public String getState() {
		return state;
	}
	public DateInfo getCreateTime() {
		return createTime;
	}
	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	/**
	 * 分为单位
	 * @param value
	 */
	public void setValue(Double value) {
		this.value = value;
	}
	public void setShowSeq(Integer showSeq) {
		this.showSeq = showSeq;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setCreateTime(DateInfo createTime) {
		this.createTime = createTime;
	}

	public int getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}
	public String getDiscountFlag() {
		/**
		 * 默认为不打折
		 */
		if(discountFlag==null){
			// Only null is defaulted and the "N" is stored; an empty string is returned unchanged.
			discountFlag = "N";
		}
		return discountFlag;
	}
	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}
	
}

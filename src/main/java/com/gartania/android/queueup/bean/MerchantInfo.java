/*
 * Holds one merchant record as a Serializable bean whose fields mostly carry Gson's @Expose and
 * are read and written through plain accessors. Most getters return the stored field unchanged,
 * but several normalise on read: the amount getters divide a stored number by 100 with BigDecimal,
 * the card, article, magazine and discount flag getters coerce to an integer string, and some
 * judge and type getters substitute a default for null or empty values. Of these, getJudgeLevel,
 * getMerchantDetailType, getMerchantDetailTypeVal and getServiceRate write their default back into
 * the field, so the first read changes the object's state. Setters store their argument as given,
 * so a value read from a normalising getter is not in the form its setter expects.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商家信息
 */
public class MerchantInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized with the old
	 * value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 商家ID
	 */
	@Expose
	private String merchantId;

	/**
	 * 商家名称
	 */
	@Expose
	private String merchantName;

	/**
	 * 商家类型
	 */
	@Expose
	private String merchantType;

	/**
	 * 商家类型明细
	 */
	@Expose
	private String merchantDetailType;

	/**
	 * 商家类型明细中文
	 */
	@Expose
	private String merchantDetailTypeVal;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 商家地址
	 */
	@Expose
	private String addr;

	/**
	 * 商家行政区域
	 */
	private String area;

	/**
	 * 商家城市
	 */
	private String city;

	/**
	 * 商家省份
	 */
	private String province;

	@Expose
	private String busRoad;
	
	/**
	 * 商圈
	 */
	private String businessDistrict;

	/**
	 * 经营者电话
	 */
	@Expose
	private String contactNbr;

	/**
	 * 平均消费
	 */
	@Expose
	private String averageConsume;
	
	/**
	 * 人均消费
	 */
	@Expose
	private String averageCost; 

	/**
	 * 商家营业时间
	 */
	@Expose
	private String openTime;

	/**
	 * 创建时间
	 */
	private DateInfo createTime;

	/**
	 * 状态
	 */
	@Expose
	private String status;

	/**
	 * 商家介绍
	 */
	@Expose
	private String merchantDesc;

	/**
	 * 商家折扣
	 */
	@Expose
	private String discount;

	/**
	 * 商家图片列表
	 */
	@Expose
	private List<ImageInfo> imageInfo;

	@Expose
	private String keyWord;
	/**
	 * 商家图片ID
	 */
	@Expose
	private String imageId;

	/**
	 * 商家图片名称
	 */
	@Expose
	private String imageName;

	/**
	 * 商家排队人数
	 */
	@Expose
	private String queueUserNum;

	/**
	 * 收藏ID
	 */
	@Expose
	private String favoriteId;

	/**
	 * 是否排队 0：否 1：是
	 */
	@Expose
	private String isQueueUp;

	/**
	 * 可容纳人数
	 */
	@Expose
	private String customerCapacity;

	/**
	 * 特色菜
	 */
	@Expose
	private String specialtyDishes;

	/**
	 * 包厢数量
	 */
	@Expose
	private String compartmentSum;

	/**
	 * 停车位数量
	 */
	@Expose
	private String parkingSpace;

	/**
	 * 是否支持品牌一卡通
	 */
	@Expose
	private String cardFlag;

	/**
	 * 是否使用吃客宝
	 */
	@Expose
	private String articleFlag;
	/**
	 * 是否有排队 Y：是 N：否
	 */
	@Expose
	private String queueFlag;

	/**
	 * 是否使用吃货杂志
	 */
	@Expose
	private String magazineFlag;
	/**
	 * 商家是否支持打折
	 */
	@Expose
	private String discountFlag;

	/**
	 * Kept as a String like the other numeric-looking fields and returned unparsed by
	 * getRownumber.
	 */
	@Expose
	private String rownumber;

	/**
	 * 纬度
	 */
	@Expose
	private String latitude;

	/**
	 * 经度
	 */
	@Expose
	private String longitude;
	/**
	 * 环境判断
	 */
	@Expose
	private String environmentJudge;
	/**
	 * 口味判断
	 */
	@Expose
	private String flavourJudge;
	/**
	 * 服务判断
	 */
	@Expose
	private String serviceJudge;
	/**
	 * 总体评价等级
	 */
	@Expose
	private String judgeLevel;
	/**
	 * 有座位或菜单标志，Y代表是，N代表否
	 */
	@Expose
	private String seatAndDishesFlag;
	
	/**
	 * 名人标志，Y代表是，N代表否
	 */
	@Expose
	private String celebrityChenFlag;
	/**
	 * 到店取餐
	 * Y:支持
	 * N：不支持
	 */
	@Expose
	private String takeAwayFlag;
	/**
	 * 送货时间
	 */
	@Expose
	private String supplyTime;
	/**
	 * 送货费用
	 */
	@Expose
	private String sendCost;
	/**
	 * 送货范围
	 */
	@Expose
	private String sendRange;
	/**
	 * 平均等待时间
	 */
	@Expose
	private String waitTime;
	/**
	 * 起送金额
	 */
	@Expose
	private String minAmount;
	/**
	 * 是否支持在线支付
	 */
	@Expose
	private String onlinePayFlag;
	/**
	 * 是否可开具发票：Y：是  N:不是
	 */
	@Expose
	private String onlineBillFlag;
	/**
	 * 是否支持输入折扣
	 * Y:支持 N:不支持
	 */
	@Expose
	private String inputDiscountFlag;
	/**
	 * 商户分润比例：单位【百分比】
	 * 
	 */
	@Expose
	private Integer transferProfitRate;
	/**
	 * 是否支持找店排号
	 */
	@Expose
	private String onlineOrderFlag;
	
	/**
	 * 商家优惠项
	 */
	@Expose
	private List<DiscountInfo> discountList;
	
    /**
	 * 距离
	 */
	@Expose
	private String distance;
	/**
	 * 收藏Y/N
	 */
	@Expose
	private String favoritesFlag;
	
	/**
	 * 服务费率
	 */
	@Expose
	private Double  serviceRate;
	/**
	 * 是否支持优惠券的店：Y：是  N:不是
	 */ 
	@Expose
	private String supportCouponFlag;
	/**
	 * 是否支持酒店预定的店：Y：是  N:不是
	 */ 
	@Expose
	private String hotelBookingFlag;
	
	private boolean imgShowSuccess = true;
	public String getTakeAwayFlag() {
		return takeAwayFlag;
	}

	public void setTakeAwayFlag(String takeAwayFlag) {
		this.takeAwayFlag = takeAwayFlag;
	}

	public String getBusRoad() {
		return busRoad;
	}

	public void setBusRoad(String busRoad) {
		this.busRoad = busRoad;
	}
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Null or empty is replaced by "0" and stored, so the field itself changes on first read and
	 * later serialization sees "0"; the text "null" is not caught here, unlike
	 * getMerchantDetailType.
	 */
	public String getJudgeLevel() {
		if(judgeLevel == null || "".equals(judgeLevel)){
			judgeLevel = "0";
		}
		return judgeLevel;
	}

	public void setJudgeLevel(String judgeLevel) {
		this.judgeLevel = judgeLevel;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	/**
	 * Treats null, empty and the literal text "null" alike and stores the default, so after
	 * setMerchantDetailType(null) the next read again yields the default.
	 */
	public String getMerchantDetailType() {
		//商户类型明细为空时，默认“其他”
		if(this.merchantDetailType==null||"".equals(merchantDetailType)||"null".equals(merchantDetailType)){
			this.merchantDetailType = "其他";
		}
		return merchantDetailType;
	}

	public void setMerchantDetailType(String merchantDetailType) {
		this.merchantDetailType = merchantDetailType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getContactNbr() {
		return contactNbr;
	}

	public void setContactNbr(String contactNbr) {
		this.contactNbr = contactNbr;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBusinessDistrict() {
		return businessDistrict;
	}

	public void setBusinessDistrict(String businessDistrict) {
		this.businessDistrict = businessDistrict;
	}

	/**
	 * Converts on every read without writing back, so the field keeps the raw number that was set
	 * and repeated reads never compound the division.
	 */
	public String getAverageConsume() {
		String avarageCostStr="0";
		try {
			// Null, empty, "0" and "null" skip conversion and return the initial "0".
			if(averageConsume!=null&&!"".equals(averageConsume)&&!"0".equals(averageConsume)&&!"null".equals(averageConsume)){
				// Dividing by 100 always terminates, so the no-rounding divide cannot throw for a
				// parsed value; "2550" gives "25.5", "2500" gives "25" and "5" gives "0.05".
				avarageCostStr = new BigDecimal(averageConsume).divide(new BigDecimal(100)).toString();
			}
		} catch (Exception e) {
			avarageCostStr="0";
			e.printStackTrace();
		}
		return avarageCostStr;
	}

	/**
	 * Stores the raw number: setAverageConsume("2550") followed by getAverageConsume() yields
	 * "25.5", not "2550".
	 */
	public void setAverageConsume(String averageConsume) {
		this.averageConsume = averageConsume;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public DateInfo getCreateTime() {
		return createTime;
	}

	public void setCreateTime(DateInfo createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMerchantDesc() {
		return merchantDesc;
	}

	public void setMerchantDesc(String merchantDesc) {
		this.merchantDesc = merchantDesc;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public List<ImageInfo> getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(List<ImageInfo> imageInfo) {
		this.imageInfo = imageInfo;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getQueueUserNum() {
		return queueUserNum;
	}

	public void setQueueUserNum(String queueUserNum) {
		this.queueUserNum = queueUserNum;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getCustomerCapacity() {
		return customerCapacity;
	}

	public void setCustomerCapacity(String customerCapacity) {
		this.customerCapacity = customerCapacity;
	}

	public String getSpecialtyDishes() {
		return specialtyDishes;
	}

	public void setSpecialtyDishes(String specialtyDishes) {
		this.specialtyDishes = specialtyDishes;
	}

	public String getCompartmentSum() {
		return compartmentSum;
	}

	public void setCompartmentSum(String compartmentSum) {
		this.compartmentSum = compartmentSum;
	}

	public String getParkingSpace() {
		return parkingSpace;
	}

	public void setParkingSpace(String parkingSpace) {
		this.parkingSpace = parkingSpace;
	}

	/**
	 * Always returns a decimal integer string: null or anything AppUtils.isNumeric rejects gives
	 * "0", an accepted value is parsed and re-rendered, and if parseInt still throws on an
	 * accepted value, such as one beyond int range, the catch also leaves "0".
	 */
	public String getCardFlag() {
		int cardFlagInt=0;
		try {
			if(cardFlag != null && AppUtils.isNumeric(cardFlag)){
				cardFlagInt = Integer.parseInt(cardFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardFlagInt+"";
	}

	public void setCardFlag(String cardFlag) {
		this.cardFlag = cardFlag;
	}

	/**
	 * Same integer coercion as getCardFlag, applied to articleFlag.
	 */
	public String getArticleFlag() {
		int articleFlagInt=0;
		try {
			if(articleFlag != null && AppUtils.isNumeric(articleFlag)){
				articleFlagInt = Integer.parseInt(articleFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return articleFlagInt+"";
	}

	public void setArticleFlag(String articleFlag) {
		this.articleFlag = articleFlag;
	}

	/**
	 * Returned as stored, without the integer coercion of the neighbouring flag getters, so text
	 * values pass through and null stays null.
	 */
	public String getQueueFlag() {
		return queueFlag;
	}

	public void setQueueFlag(String queueFlag) {
		this.queueFlag = queueFlag;
	}

	/**
	 * Same integer coercion as getCardFlag, applied to magazineFlag.
	 */
	public String getMagazineFlag() {
		int magazineFlagInt=0;
		try {
			if(magazineFlag != null && AppUtils.isNumeric(magazineFlag)){
				magazineFlagInt = Integer.parseInt(magazineFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return magazineFlagInt+"";
	}

	public void setMagazineFlag(String magazineFlag) {
		this.magazineFlag = magazineFlag;
	}

	/**
	 * Same integer coercion as getCardFlag, applied to discountFlag.
	 */
	public String getDiscountFlag() {
		int discountFlagInt=0;
		try {
			if(discountFlag != null && AppUtils.isNumeric(discountFlag)){
				discountFlagInt = Integer.parseInt(discountFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return discountFlagInt+"";
	}

	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * queueCount is declared below this accessor; a method may use a field declared later in the
	 * class body, so the placement has no effect.
	 */
	public String getQueueCount() {
		return queueCount;
	}

	public void setQueueCount(String queueCount) {
		this.queueCount = queueCount;
	}

	/**
	 * 排队人数
	 */
	@Expose
	private String queueCount;
	/**
	 * 总数
	 */
	@Expose
	private String count;
	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Returns "0" for null or empty without writing it back, unlike getJudgeLevel, so the field
	 * stays unset; the text "null" is returned as is.
	 */
	public String getEnvironmentJudge() {
		return environmentJudge==null || "".equals(environmentJudge)?"0":environmentJudge;
	}

	public void setEnvironmentJudge(String environmentJudge) {
		this.environmentJudge = environmentJudge;
	}

	/**
	 * Same read-only defaulting as getEnvironmentJudge.
	 */
	public String getFlavourJudge() {
		return flavourJudge==null || "".equals(flavourJudge)?"0":flavourJudge;
	}

	public void setFlavourJudge(String flavourJudge) {
		this.flavourJudge = flavourJudge;
	}

	/**
	 * Same read-only defaulting as getEnvironmentJudge.
	 */
	public String getServiceJudge() {
		return serviceJudge==null || "".equals(serviceJudge)?"0":serviceJudge;
	}

	public void setServiceJudge(String serviceJudge) {
		this.serviceJudge = serviceJudge;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * 获得纬度
	 * @return
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * @param latitude
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * 获得是否有座
	 * @return
	 */
	public String getSeatAndDishesFlag() {
		return seatAndDishesFlag;
	}

	/**
	 * 设置是否有座
	 * @param seatAndDishesFlag
	 */
	public void setSeatAndDishesFlag(String seatAndDishesFlag) {
		this.seatAndDishesFlag = seatAndDishesFlag;
	}

	public String getIsQueueUp() {
		return isQueueUp;
	}

	public void setIsQueueUp(String isQueueUp) {
		this.isQueueUp = isQueueUp;
	}

	public String getCelebrityChenFlag() {
		return celebrityChenFlag;
	}

	public void setCelebrityChenFlag(String celebrityChenFlag) {
		this.celebrityChenFlag = celebrityChenFlag;
	}

	/**
	 * @return the supplyTime
	 */
	public String getSupplyTime() {
		// Maps null to the empty string on read only; the field itself is not modified.
		return supplyTime==null?"":supplyTime;
	}


	
	/**
	 * @param supplyTime the supplyTime to set
	 */
	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}
	
	/**
	 * Same divide-by-100 conversion as getAverageConsume: "800" gives "8", "150" gives "1.5", and
	 * null, empty, "0", "null" or unparseable text give "0".
	 */
	public String getSendCost() {
		String sendCostStr="0";
		try {
			if(sendCost!=null && !"".equals(sendCost) && !"0".equals(sendCost) && !"null".equals(sendCost)){
				sendCostStr = new BigDecimal(sendCost).divide(new BigDecimal(100)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendCostStr = "0";
		}
		return sendCostStr;
	}
	
	/**
	 * @param sendCost the sendCost to set
	 */
	public void setSendCost(String sendCost) {
		this.sendCost = sendCost;
	}
	
	/**
	 * @return the sendRange
	 */
	public String getSendRange() {
		return sendRange;
	}
	
	/**
	 * @param sendRange the sendRange to set
	 */
	public void setSendRange(String sendRange) {
		this.sendRange = sendRange;
	}
	
	/**
	 * @return the waitTime
	 */
	public String getWaitTime() {
		return waitTime;
	}
	
	/**
	 * @param waitTime the waitTime to set
	 */
	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}
	
	/**
	 * Same conversion again: "2000" gives "20" and "1999" gives "19.99"; the field keeps the raw
	 * value.
	 */
	public String getMinAmount() {
		String minAmountStr = "0";
		try {
			if(minAmount != null && !"".equals(minAmount) && !"0".equals(minAmount)&&!"null".equals(minAmount)){
				minAmountStr = new BigDecimal(minAmount).divide(new BigDecimal(100)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			minAmountStr = "0";
		}
		return minAmountStr;
	}

	/**
	 * @param minAmount the minAmount to set
	 */
	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}
	
	/**
	 * @return the onlinePayFlag
	 */
	public String getOnlinePayFlag() {
		return onlinePayFlag;
	}
	
	/**
	 * @param onlinePayFlag the onlinePayFlag to set
	 */
	public void setOnlinePayFlag(String onlinePayFlag) {
		this.onlinePayFlag = onlinePayFlag;
	}
    
	/**
	 * 返回是否可开具发票标识  Y：是  N:不是
	 * @return
	 */
	public String getOnlineBillFlag() {
		return onlineBillFlag;
	}

	/**
	 * 设置商家是否可开具发票  Y：是  N:不是
	 * @param onlineBillFlag
	 */
	public void setOnlineBillFlag(String onlineBillFlag) {
		this.onlineBillFlag = onlineBillFlag;
	}

	/**
	 * @return the inputDiscountFlag
	 */
	public String getInputDiscountFlag() {
		return inputDiscountFlag;
	}
	
	/**
	 * @param inputDiscountFlag the inputDiscountFlag to set
	 */
	public void setInputDiscountFlag(String inputDiscountFlag) {
		this.inputDiscountFlag = inputDiscountFlag;
	}
	/**
	 * 获取商户分润比例
	 * @return 分润比例，单位百分比
	 */
	public Integer getTransferProfitRate() {
		// Unlike getServiceRate, a missing rate comes back as null, so unboxing it to int at a
		// call site throws NullPointerException.
		return transferProfitRate;
	}
	/**
	 * 设置商户分润比例
	 * @param transferProfitRate
	 */
	public void setTransferProfitRate(Integer transferProfitRate) {
		this.transferProfitRate = transferProfitRate;
	}

	/**
	 * 获取商户是否支持找店排号
	 * @return 找店排号标识   Y：支持 N:不支持
	 */
	public String getOnlineOrderFlag() {
		return onlineOrderFlag;
	}
	
	/**
	 * 设置商户是否支持找店排号
	 * @param onlineOrderFlag 找店排号标识   Y：支持 N:不支持 
	 */
	public void setOnlineOrderFlag(String onlineOrderFlag) {
		this.onlineOrderFlag = onlineOrderFlag;
	}
	/**
	 * Returns the stored list itself, null when none was set; changes made through it reach this
	 * object.
	 */
	public List<DiscountInfo> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<DiscountInfo> discountList) {
		this.discountList = discountList;
	}

	/**
	 * 获取图片是否显示成功标识
	 * @return 显示成功标识：true成功，false失败
	 */
	public boolean isImgShowSuccess() {
		return imgShowSuccess;
	}
	/**
	 * 设置图片显示成功标识
	 * @param flag 成功标识：true成功，false失败
	 */
	public void setImgShowSuccess(boolean flag) {
		this.imgShowSuccess = flag;
	}	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFavoritesFlag() {
		return favoritesFlag;
	}

	public void setFavoritesFlag(String favoritesFlag) {
		this.favoritesFlag = favoritesFlag;
	}
	/**
	 * Same null, empty and "null" check as getMerchantDetailType, also storing the default; the
	 * two fields are defaulted independently, so one can hold "其他" while the other holds a real
	 * value.
	 */
	public String getMerchantDetailTypeVal() {
		if(this.merchantDetailTypeVal==null||"".equals(merchantDetailTypeVal)||"null".equals(merchantDetailTypeVal)){
			this.merchantDetailTypeVal = "其他";
		}
		return merchantDetailTypeVal;
	}

	public void setMerchantDetailTypeVal(String merchantDetailTypeVal) {
		this.merchantDetailTypeVal = merchantDetailTypeVal;
	}

	/**
	 * Writes 0.0 into an unset field so callers can unbox without a null check; after the first
	 * read a missing rate can no longer be told apart from a zero rate.
	 */
	public Double getServiceRate() {
		if(serviceRate==null){
			serviceRate=0.0;
		}
		return serviceRate;
	}

	public void setServiceRate(Double serviceRate) {
		this.serviceRate = serviceRate;
	}

	public String getSupportCouponFlag() {
		return supportCouponFlag;
	}

	public void setSupportCouponFlag(String supportCouponFlag) {
		this.supportCouponFlag = supportCouponFlag;
	}

	public String getHotelBookingFlag() {
		return hotelBookingFlag;
	}

	public void setHotelBookingFlag(String hotelBookingFlag) {
		this.hotelBookingFlag = hotelBookingFlag;
	}

	/**
	 * Mirrors getAverageConsume but reads averageCost; each field is converted separately and
	 * neither getter changes its field.
	 */
	public String getAverageCost() {
		String avarageCostStr="0";
		try {
			if(averageCost!=null&&!"".equals(averageCost)&&!"0".equals(averageCost)&&!"null".equals(averageCost)){
				avarageCostStr = new BigDecimal(averageCost).divide(new BigDecimal(100)).toString();
			}
		} catch (Exception e) {
			avarageCostStr="0";
			e.printStackTrace();
		}
		return avarageCostStr;
	}

	public void setAverageCost(String averageCost) {
		this.averageCost = averageCost;
	}

}

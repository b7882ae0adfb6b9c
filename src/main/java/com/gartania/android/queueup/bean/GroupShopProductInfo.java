/*
 * Holds one group-buy product record together with the merchant it belongs to. Gson fills it from
 * JSON through its @Expose fields, and Java serialization can copy it. No value is computed or
 * checked here: each getter returns its field and each setter overwrites it. Every rule about
 * prices, dates, stock and flags therefore lives in the code that reads the bean.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Mutable and unsynchronized, so an instance shared between threads needs outside locking, and a
 * field keeps its value until a setter replaces it.
 */
public class GroupShopProductInfo implements Serializable{

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible changes such as added
	 * fields; raising it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	//商品现价
	@Expose
	private Integer productCharge;
	//商品原价
	@Expose
	private Integer discountCharge;
	//商品图片
	@Expose
	private String productImage;
	//过期退款
	@Expose
	private String isExpiredReturn;
	//售完退款
	@Expose
	private String isOutProductCount;
	//商品截止时间
	@Expose
	private String expDate;
	//商品开始时间
	@Expose
	private String effDate;
	//是否可以预约
	@Expose
	private String isOrder;
	//任意退款
	@Expose
	private String isAnyReturn;
	//商品收藏个数
	@Expose
	private Integer productCollectCount;
	//商户地址
	@Expose
	private String addr;
	//商户距离
	@Expose
	private String distance;
	//商户名称
	@Expose
	private String merchantName;
	//商户ID
	@Expose
	private Long merchantId;
	//是否置顶
	@Expose
	private String isTop;
	//商户好评度
	@Expose
	private String avgJudge;
	//商户评价个数
	@Expose
	private Integer judgeCount;
	//是否节假日
	@Expose
	private String isHoliday;
	//是否热销
	@Expose
	private String isHot;
	//商品销售量
	@Expose
	private Integer productSaleCount;
	//商品限购数量
	@Expose
	private Integer buyLimitNum;
	//商品描述
	@Expose
	private String productDesc;
	//商品库存量
	@Expose
	private Integer productCount;
	//联系商户电话
	@Expose
	private String contactNbr;
	//商品邮费
	@Expose
	private Integer productPostage;
	//商品名称
	@Expose
	private String productName;
	//商品折扣
	@Expose
	private String productDiscount;
	//商品范围
	@Expose
	private String productRange;
	//在线支付标识
	@Expose
	private String onlinePayFlag;
	//是否支持优惠券标识
	@Expose
	private String supportCouponFlag;
	//支持配送标识
	@Expose
	private String deliveryFlag;
	//是否上架
	@Expose
	private String startFlag;
	//销售截止时间
	@Expose
	private String saleExpDate;
	
	/**
	 * Prices, counts and the merchant id are boxed types, so a key missing from the JSON leaves
	 * them null, and unboxing such a value into an int or long for arithmetic throws
	 * NullPointerException.
	 */
	public Integer getProductCharge() {
		return productCharge;
	}
	/**
	 * Stores the value as given, with no range or sign check; passing null clears the price.
	 */
	public void setProductCharge(Integer productCharge) {
		this.productCharge = productCharge;
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	/**
	 * Dates stay the raw strings that were deserialized and are never parsed here, so any
	 * comparison of expDate with effDate or saleExpDate is up to the caller and depends on the
	 * text format the data uses.
	 */
	public String getExpDate() {
		return expDate;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	public String getEffDate() {
		return effDate;
	}
	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAvgJudge() {
		return avgJudge;
	}
	public void setAvgJudge(String avgJudge) {
		this.avgJudge = avgJudge;
	}
	public String getProductDiscount() {
		return productDiscount;
	}
	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}
	/**
	 * Read alongside productCharge when both prices are shown; nothing here enforces any relation
	 * between the two, such as one being larger.
	 */
	public Integer getDiscountCharge() {
		return discountCharge;
	}
	public void setDiscountCharge(Integer discountCharge) {
		this.discountCharge = discountCharge;
	}
	/**
	 * Yes/no settings such as isAnyReturn, isOrder, isTop, isHot and the fields ending in Flag are
	 * Strings rather than booleans. A test must compare against the exact text the data sends, and
	 * a null value matches none of them.
	 */
	public String getIsAnyReturn() {
		return isAnyReturn;
	}
	public void setIsAnyReturn(String isAnyReturn) {
		this.isAnyReturn = isAnyReturn;
	}
	public String getIsOrder() {
		return isOrder;
	}
	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}
	public Integer getProductCollectCount() {
		return productCollectCount;
	}
	public void setProductCollectCount(Integer productCollectCount) {
		this.productCollectCount = productCollectCount;
	}
	/**
	 * distance is a String, so sorting by it as text differs from numeric order; for example "10"
	 * sorts before "9". Convert it to a number before comparing.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	/**
	 * merchantId is a Long, so compare two ids with equals; == on boxed Longs only matches
	 * reliably for the cached values from -128 to 127.
	 */
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public Integer getJudgeCount() {
		return judgeCount;
	}
	public void setJudgeCount(Integer judgeCount) {
		this.judgeCount = judgeCount;
	}
	public String getIsHoliday() {
		return isHoliday;
	}
	public void setIsHoliday(String isHoliday) {
		this.isHoliday = isHoliday;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public Integer getProductSaleCount() {
		return productSaleCount;
	}
	public void setProductSaleCount(Integer productSaleCount) {
		this.productSaleCount = productSaleCount;
	}
	/**
	 * buyLimitNum, productCount and productSaleCount are independent Integers, and any of them may
	 * be null. Keeping an order within both the purchase limit and the stock is left to the
	 * caller.
	 */
	public Integer getBuyLimitNum() {
		return buyLimitNum;
	}
	public void setBuyLimitNum(Integer buyLimitNum) {
		this.buyLimitNum = buyLimitNum;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getContactNbr() {
		return contactNbr;
	}
	public void setContactNbr(String contactNbr) {
		this.contactNbr = contactNbr;
	}
	public Integer getProductCount() {
		return productCount;
	}
	public void setProductCount(Integer productCount) {
		this.productCount = productCount;
	}
	public String getIsExpiredReturn() {
		return isExpiredReturn;
	}
	public void setIsExpiredReturn(String isExpiredReturn) {
		this.isExpiredReturn = isExpiredReturn;
	}
	public String getIsOutProductCount() {
		return isOutProductCount;
	}
	public void setIsOutProductCount(String isOutProductCount) {
		this.isOutProductCount = isOutProductCount;
	}
	public Integer getProductPostage() {
		return productPostage;
	}
	public void setProductPostage(Integer productPostage) {
		this.productPostage = productPostage;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductRange() {
		return productRange;
	}
	public void setProductRange(String productRange) {
		this.productRange = productRange;
	}
	public String getOnlinePayFlag() {
		return onlinePayFlag;
	}
	public void setOnlinePayFlag(String onlinePayFlag) {
		this.onlinePayFlag = onlinePayFlag;
	}
	public String getSupportCouponFlag() {
		return supportCouponFlag;
	}
	public void setSupportCouponFlag(String supportCouponFlag) {
		this.supportCouponFlag = supportCouponFlag;
	}
	public String getDeliveryFlag() {
		return deliveryFlag;
	}
	public void setDeliveryFlag(String deliveryFlag) {
		this.deliveryFlag = deliveryFlag;
	}
	public String getStartFlag() {
		return startFlag;
	}
	public void setStartFlag(String startFlag) {
		this.startFlag = startFlag;
	}
	/**
	 * Kept separate from expDate; neither is derived from the other, so setting one leaves the
	 * other unchanged.
	 */
	public String getSaleExpDate() {
		return saleExpDate;
	}
	public void setSaleExpDate(String saleExpDate) {
		this.saleExpDate = saleExpDate;
	}

}

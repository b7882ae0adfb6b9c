/*
 * Serializable Gson model of one discount offer for a merchant. It holds ids for the discount, its
 * application and an instance, dates as DateInfo, and display text. Most getters return fields as
 * stored. getDiscountValue turns a string amount into a value divided by 100, and getDownloadNum
 * replaces null with 0.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// 优惠申请id
	@Expose
	private Long applyId;
	// 优惠id
	@Expose
	private Long discountId;

	// 优惠状态
	@Expose
	private String state;
	// 优惠名成
	@Expose
	private String discountName;
	// 优惠图片
	@Expose
	private String discountImage;
	@Expose
	private String discountSummary;
	// 商家名字
	@Expose
	private String merchantName;
	// 商家id
	@Expose
	private Long merchantId;
	// 优惠信息
	@Expose
	private String discountDesc;
	// 优惠状态
	@Expose
	private String isDown;
	// 优惠类型
	@Expose
	private Integer discountType;
	//优惠实例id
	@Expose
	private Long discountInstId;
	// 生效时间
	@Expose
	private DateInfo effDate;
	// 失效时间
	@Expose
	private DateInfo expDate;
	// 验证码
	@Expose
	private String authenticationCode;
	//优惠的金额
	@Expose
	private String discountValue;
	//优惠下载量
	@Expose
	private Integer downloadNum;
	
	
	
	public String getDiscountValue() {
		// "300" gives "3" and "250" gives "2.5". Null or empty input gives "0". Non-numeric text
		// throws inside the try, is logged, and also gives "0". Unlike getCashCouponMoney, a
		// stored "0" is parsed rather than skipped, but the result is "0" either way.
		String cashMoney = "0";
		try {
			if(discountValue != null && !"".equals(discountValue)){
				  BigDecimal db = new BigDecimal(discountValue);
				  cashMoney = db.divide(new BigDecimal(100)).toString();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cashMoney;
	}

	public void setDiscountValue(String discountValue) {
		this.discountValue = discountValue;
	}

	public Long getDiscountId() {
		return discountId;
	}

	public void setDiscountId(Long discountId) {
		this.discountId = discountId;
	}

	public Integer getDownloadNum() {
		// Writes 0 back into the field, so after the first call the object holds 0 instead of
		// null, and later serialization sends 0.
		if(downloadNum == null){
			downloadNum = 0;
		}
		return downloadNum;
	}

	public void setDownloadNum(Integer downloadNum) {
		this.downloadNum = downloadNum;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public String getDiscountImage() {
		return discountImage;
	}

	public void setDiscountImage(String discountImage) {
		this.discountImage = discountImage;
	}

	public String getDiscountSummary() {
		return discountSummary;
	}

	public void setDiscountSummary(String discountSummary) {
		this.discountSummary = discountSummary;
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

	public String getDiscountDesc() {
		return discountDesc;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	public DateInfo getEffDate() {
		return effDate;
	}

	public void setEffDate(DateInfo effDate) {
		this.effDate = effDate;
	}

	public DateInfo getExpDate() {
		return expDate;
	}

	public void setExpDate(DateInfo expDate) {
		this.expDate = expDate;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getAuthenticationCode() {
		return authenticationCode;
	}

	public void setAuthenticationCode(String authenticationCode) {
		this.authenticationCode = authenticationCode;
	}

	public Integer getDiscountType() {
		return discountType;
	}

	public void setDiscountType(Integer discountType) {
		this.discountType = discountType;
	}

	public Long getDiscountInstId() {
		return discountInstId;
	}

	public void setDiscountInstId(Long discountInstId) {
		this.discountInstId = discountInstId;
	}

	

}

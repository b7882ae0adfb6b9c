/*
 * Serializable Gson model of one cash coupon whose money fields are stored as received and
 * converted on read. The Double getters for amount, minAmount and feereAmount divide by 100 and
 * return 0 when the field is unset. getCashCouponMoney applies the same division to a decimal
 * string. The setters store raw values, so a value read through a getter and written back through
 * its setter ends up 100 times smaller.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashCouponInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//代金券ID
	@Expose
	private String cashCouponId;
	//商家id
	@Expose
	private Long merchantId;
	//商品id
	@Expose
	private String itemId;
	//商品类型
	@Expose
	private String itemType;
	//商品实例id
	@Expose
	private String itemInstId;
	//代金券金额
	@Expose
	private Double amount;
	//代金券金额
	@Expose
	private String cashCouponMoney;
	//代金券生效时间
	@Expose
	private DateInfo effTime;
	//代金券失效时间
	@Expose
	private DateInfo expDate;
	//手续费
	@Expose
	private Double feereAmount;
	//最小使用金额
	@Expose
	private Double minAmount;
	
	
	public Double getAmount() {
		// A stored 1250.0 returns 12.5. A null field returns 0.0 rather than null, so callers
		// cannot tell a missing amount from zero.
		if(amount != null){
			return (amount/(double)100);
		}else{
			return (double)0;
		}
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public String getCashCouponId() {
		return cashCouponId;
	}
	public void setCashCouponId(String cashCouponId) {
		this.cashCouponId = cashCouponId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemInstId() {
		return itemInstId;
	}
	public void setItemInstId(String itemInstId) {
		this.itemInstId = itemInstId;
	}
	public String getCashCouponMoney() {
		// Returns "0" for null, empty or "0" input, and also when parsing fails, because the
		// exception is caught and logged. "1250" gives BigDecimal 12.5, shown as "12.5", and
		// "1200" gives "12". Dividing by 100 always terminates, so divide without a scale cannot
		// throw here.
		String cashMoney = "0";
		try {
			if(cashCouponMoney != null && !"".equals(cashCouponMoney) && !"0".equals(cashCouponMoney)){
				  BigDecimal db = new BigDecimal(cashCouponMoney);
				  cashMoney = db.divide(new BigDecimal(100)).toString();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cashMoney;
	}
	public void setCashCouponMoney(String cashCouponMoney) {
		this.cashCouponMoney = cashCouponMoney;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public DateInfo getEffTime() {
		return effTime;
	}
	public void setEffTime(DateInfo effTime) {
		this.effTime = effTime;
	}
	public DateInfo getExpDate() {
		return expDate;
	}
	public void setExpDate(DateInfo expDate) {
		this.expDate = expDate;
	}
	public Double getMinAmount() {
		// Same rule as getAmount: 5000.0 returns 50.0, and null returns 0.0.
		if(minAmount != null){
			return (minAmount/(double)100);
		}else{
			return (double)0;
		}
	}
	public void setMinAmount(Double minAmount) {
		this.minAmount = minAmount;
	}
	public Double getFeereAmount() {
		if(feereAmount != null){
			return (feereAmount/(double)100);
		}else{
			return (double)0;
		}
	}
	public void setFeereAmount(Double feereAmount) {
		this.feereAmount = feereAmount;
	}

}

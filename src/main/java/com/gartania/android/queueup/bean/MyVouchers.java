/*
 * Serializable group of cash coupons for one merchant, holding a count and the coupon list read
 * from JSON, plus a local display flag.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 我的代金券,按商家分组
 */
public class MyVouchers implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商家名称 */
	@Expose
	private String merchantName;
	/** 代金券数量 */
	@Expose
	private int count;
	/** 代金券列表 */
	@Expose
	private List<CashCouponInfo> cashCouponList;
	/** 是否显示数量,自定义字段 */
	private boolean showCount;

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CashCouponInfo> getCashCouponList() {
		return cashCouponList;
	}

	public void setCashCouponList(List<CashCouponInfo> cashCouponList) {
		this.cashCouponList = cashCouponList;
	}

	public boolean isShowCount() {
		return showCount;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}
}

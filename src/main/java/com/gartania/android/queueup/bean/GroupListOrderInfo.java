/*
 * Serializable, Gson-exposed record of one group-purchase order: its id, the merchant, the product
 * name and image, the count and the total price.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 团购订单
 */
public class GroupListOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 团购订单ID */
	@Expose
	private Long groupPurchaseOrderId;
	/** 商家名称 */
	@Expose
	private String merchantName;
	/** 商品名称 */
	@Expose
	private String productName;
	/** 商品图片 */
	@Expose
	private String productImage;
	/** 数量 */
	@Expose
	private int count;
	/** 总价(分) */
	@Expose
	private Integer totalPrice;

	/**
	 * The id is a boxed Long, so it stays null when the JSON leaves it out.
	 */
	public Long getGroupPurchaseOrderId() {
		return groupPurchaseOrderId;
	}

	public void setGroupPurchaseOrderId(Long groupPurchaseOrderId) {
		this.groupPurchaseOrderId = groupPurchaseOrderId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * totalPrice is a boxed Integer in fen, so it can be null, unlike count, which defaults to 0.
	 * It is returned as stored, with no conversion.
	 */
	public Integer getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Integer totalPrice) {
		this.totalPrice = totalPrice;
	}
}

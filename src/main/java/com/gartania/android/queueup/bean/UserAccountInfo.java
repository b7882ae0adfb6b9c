/*
 * Serializable, Gson-exposed account record holding the account id, the balance and an item type
 * and ids. It is laid out like HCCardInfo plus accountId, and only the balance getter converts its
 * value.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户账户
 */
public class UserAccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账户ID */
	@Expose
	private String accountId;
	/** 余额 */
	@Expose
	private double amount;
	/** 商品类型 */
	@Expose
	private String itemType;
	/** 商品实例id */
	@Expose
	private String itemInstId;
	/** 商品id */
	@Expose
	private String itemId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/** amount is stored in fen and returned in yuan. */
	public double getAmount() {
		// Example: a stored 300 returns 3.0.
		return amount / 100;
	}

	/**
	 * Stores the value as given, in fen, so it matches getAmount only after multiplying by 100.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemInstId() {
		return itemInstId;
	}

	public void setItemInstId(String itemInstId) {
		this.itemInstId = itemInstId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}

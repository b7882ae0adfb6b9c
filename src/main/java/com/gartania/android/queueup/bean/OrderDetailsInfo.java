/*
 * Holds the summary of one order: its number, merchant, money, content and service charge, with no
 * @Expose marks. getMoney divides the stored amount by 100 on read, while serviceMoney and the
 * other fields pass through unchanged.
 */
package com.gartania.android.queueup.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderDetailsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String orderNum;// 订单流水号
	private String merchantName;// 商户名称
	private String money;// 金额
	private String orderContent;// 订单内容
	private String serviceMoney;// 服务费

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Null, empty and "0" text return "0" directly. Other text is divided by 100 with BigDecimal,
	 * so "880" gives "8.8", and unparsable text is printed and becomes "0".
	 */
	public String getMoney() {

		String result = "0";
		try {
			if (money==null||"".equals(money)||"0".equals(money)) {
				result = "0";
			} else {
			
			BigDecimal b1 = new BigDecimal(this.money);
			BigDecimal b2 = new BigDecimal(100);
			result = b1.divide(b2).toString();
}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderContent() {
		return orderContent;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getServiceMoney() {
		return serviceMoney;
	}

	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

}

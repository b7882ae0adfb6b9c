/*
 * Groups one group-purchase order as received through Gson: the product, the order record and the
 * list of its tickets, each held in an @Expose field. The order record and ticket types are
 * non-static inner classes, so every instance of them is tied to an enclosing
 * GroupOrderDetailsInfo. Getters return the raw values, with no unit conversion or null defaults.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 团购订单详情
 */

public class GroupOrderDetailsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 团购商品信息 */
	@Expose
	private GroupShopProductInfo productInfo;

	/** 团购订单数据 */
	@Expose
	private GroupOrderInfo groupOrderInfo;

	/** 团购下的券列表 */
	@Expose
	private List<GroupOrderTicketInfo> groupOrderList;

	
	public GroupOrderInfo getGroupOrderInfo() {
		return groupOrderInfo;
	}

	public void setGroupOrderInfo(GroupOrderInfo groupOrderInfo) {
		this.groupOrderInfo = groupOrderInfo;
	}

	public GroupShopProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(GroupShopProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	/**
	 * Returns the stored list itself, null until set, so edits made through it change this object.
	 */
	public List<GroupOrderTicketInfo> getGroupOrderList() {
		return groupOrderList;
	}

	public void setGroupOrderList(List<GroupOrderTicketInfo> groupOrderList) {
		this.groupOrderList = groupOrderList;
	}

	/** 单个团购订单数据 */
	public class GroupOrderInfo implements Serializable {
		/**
		 * As an inner class, serializing an instance also writes the hidden reference to its
		 * enclosing GroupOrderDetailsInfo, which must itself be Serializable.
		 */
		private static final long serialVersionUID = 1L;
		/** 团购订单ID */
		@Expose
		private Long groupPurchaseOrderId;
		/** 联系方式 */
		@Expose
		private String contactPhone;
		/** 商品ID */
		@Expose
		private Long productId;
		/** 交易状态 */
		@Expose
		private String payFlag;
		/** 配送标志 */
		@Expose
		private String deliveryFlag;
		/** 配送地址 */
		@Expose
		private String sendAddr;
		/** 配送状态 */
		@Expose
		private String state;
		/** 物流 */
		@Expose
		private String expressName;
		/** 物流编号 */
		@Expose
		private String expressCode;
		/** 备注 */
		@Expose
		private String remark;
		/** 购买数量 */
		@Expose
		private Integer num;
		/** 团购总价 */
		@Expose
		private Integer totalPrice;
		/** 购买时间 */
		@Expose
		private String timeBuying;
		/** 支付时间 */
		@Expose
		private String payTime;
		/** 物流时间 */
		@Expose
		private String expDate;
		/**
		 * num is a boxed Integer and this getter applies no default, so it is null when absent
		 * from the JSON, unlike DishInfo.getDishSum.
		 */
		public Integer getNum() {
			return num;
		}
		public void setNum(Integer num) {
			this.num = num;
		}
		public String getContactPhone() {
			return contactPhone;
		}
		public void setContactPhone(String contactPhone) {
			this.contactPhone = contactPhone;
		}
		/**
		 * Timestamps such as timeBuying, payTime and expDate are kept as strings, so any parsing
		 * or formatting is left to the caller.
		 */
		public String getTimeBuying() {
			return timeBuying;
		}
		public void setTimeBuying(String timeBuying) {
			this.timeBuying = timeBuying;
		}
		public String getPayTime() {
			return payTime;
		}
		public void setPayTime(String payTime) {
			this.payTime = payTime;
		}
		public Long getGroupPurchaseOrderId() {
			return groupPurchaseOrderId;
		}
		public void setGroupPurchaseOrderId(Long groupPurchaseOrderId) {
			this.groupPurchaseOrderId = groupPurchaseOrderId;
		}
		/**
		 * Returned exactly as stored, with no cents conversion of the kind DishInfo applies to its
		 * prices.
		 */
		public Integer getTotalPrice() {
			return totalPrice;
		}
		public void setTotalPrice(Integer totalPrice) {
			this.totalPrice = totalPrice;
		}
		public Long getProductId() {
			return productId;
		}
		public void setProductId(Long productId) {
			this.productId = productId;
		}
		public String getPayFlag() {
			return payFlag;
		}
		public void setPayFlag(String payFlag) {
			this.payFlag = payFlag;
		}
		public String getDeliveryFlag() {
			return deliveryFlag;
		}
		public void setDeliveryFlag(String deliveryFlag) {
			this.deliveryFlag = deliveryFlag;
		}
		public String getSendAddr() {
			return sendAddr;
		}
		public void setSendAddr(String sendAddr) {
			this.sendAddr = sendAddr;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getExpressName() {
			return expressName;
		}
		public void setExpressName(String expressName) {
			this.expressName = expressName;
		}
		public String getExpressCode() {
			return expressCode;
		}
		public void setExpressCode(String expressCode) {
			this.expressCode = expressCode;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getExpDate() {
			return expDate;
		}
		public void setExpDate(String expDate) {
			this.expDate = expDate;
		}
	}
	
	/**
	 * One ticket within the order, with its own check code, order ID, pay flag and state, held
	 * apart from the enclosing GroupOrderInfo fields of the same names so each ticket carries its
	 * own values.
	 */
	public class GroupOrderTicketInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		/** 验证码 */
		@Expose
		private String checkCode;
		/** 单个订单ID */
		@Expose
		private Long orderId;
		/** 单个订单支付状态 */
		@Expose
		private String payFlag;
		/** 券状态 */
		@Expose
		private String state;
		
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getCheckCode() {
			return checkCode;
		}
		public void setCheckCode(String checkCode) {
			this.checkCode = checkCode;
		}
		public String getPayFlag() {
			return payFlag;
		}
		public void setPayFlag(String payFlag) {
			this.payFlag = payFlag;
		}
		public Long getOrderId() {
			return orderId;
		}
		public void setOrderId(Long orderId) {
			this.orderId = orderId;
		}
	}
	
}

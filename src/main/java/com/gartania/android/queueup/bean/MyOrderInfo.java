/*
 * Holds one order as read from or written to JSON by Gson, with almost every field marked @Expose
 * and its seat, dish, fee and room details held as other bean types. Amount fields are kept
 * exactly as set, and several getters divide them by 100 on read. A getter and its setter
 * therefore work on different scales, and feeding a getter's result back into its setter shrinks
 * the value a hundredfold. Those getters return "0" instead of throwing on missing or unparsable
 * text, while getContactNbr and getServiceRate substitute defaults of their own. PayItem applies
 * the same read-time scaling to each fee line.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Java serialization of an order succeeds only if every non-null field value reachable from it is
 * itself serializable, including its DateInfo, SeatInfo, DishInfo, PayItem and RoomOrderDetail
 * objects.
 */
public class MyOrderInfo implements Serializable{

	/**
	 * 我的订单实体类
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;// String *----> 订单编号
	@Expose
	private String orderState;// CHARACTER *----> 流程状态
	@Expose
	private String state;// CHARACTER -----> 状态
	@Expose
	private String customerName;// String *----> 联系人
	@Expose
	private DateInfo orderCreateDate;// Timestamp *----> 下单时间
	private DateInfo payDate;// Timestamp *----> 支付时间
	@Expose
	private String contactPhone;// String *----> 用餐人电话
	@Expose
	private String customerSex;// CHARACTER *----> 用餐人性别
	@Expose
	private String addRequire;// String *----> 就餐需求
	@Expose
	private String customerNum;// Integer -----> 就餐人数
	@Expose
	private DateInfo useTime;// Timestamp---> 预定时间
	/**
	 * Kept as raw text; getTotalFee parses it as a BigDecimal, so decimal text such as "12.5" is
	 * accepted as well as whole numbers.
	 */
	@Expose
	private String totalFee;// Integer *----> 订单金额(分)
	@Expose
	private SeatInfo orderSeatInfo;// OrderSeatInfo *----> 座位信息
	@Expose
	private List<DishInfo> orderDishesInfo;// List<OrderDishesInfo> ----> 菜品信息
	@Expose
	private List<PayItem> orderFeeList;// List<FeeInfo> ----> 费用明细
	@Expose
	private String merchantId;// String *----> 商户编号
	@Expose
	private String orderType;// CHARACTER *----> 订单类型
	@Expose
	private String merchantName;// String----> 商户名称
	@Expose
	private String remark;// String *----> 备注
	@Expose
	private String sendAddr;// String *----> 送餐地址
	@Expose
	private String alertMsg;// String *----> 提示信息
	/**
	 * A primitive, so it reads as 0 rather than null when absent; getSendCost relies on that.
	 */
	@Expose
	private double sendCost;// double *----> 配送费用
	@Expose
	private String onlinePayFlag;// CHARACTER *----> 在线支付标志(Y.开通在线支付N.没有开通在线支付)
	
	@Expose
	private String applyReason;//String[100] *----> 申请原因----申请退单信息
	@Expose
	private String refuseReason; // String *----> 拒绝退单原因----拒绝退单
	@Expose
	private String operatorType; // CHARACTER[1]----------------> 操作类型(1申请理由,2拒绝原因)
	@Expose
	private String contactNbr; // String *----> 联系方式
	@Expose
	private String refuseInfo; // String *----> 拒绝信息----拒绝原因
	@Expose
	private String getCharge; // String *----> 位置费
	@Expose
	private String discountReason; // String *----> 折扣原因
	@Expose
	private String addr; // *****------> String[300] 地址
	@Expose
	private String longitude; // 经度
	@Expose
	private String latitude; // 纬度
	@Expose
	private String payFlag;//String 是否付款
	@Expose
	private String payMethod;//CHARACTER *****----> 支付方式
	@Expose
	private String payMobileNbr;//String 支付方(付款人)联系电话
	@Expose
	private String supportCouponFlag;// CHARACTER 是否支持优惠券标志1支持2不支持
	/**
	 * Boxed so that absence stays null until getServiceRate first replaces it.
	 */
	@Expose
	private Double serviceRate;// 服务费比率（%）
	@Expose
	private List<RoomOrderDetail> orderRoomList;//包厢列表
	
	/**
	 * Static nested, so a fee line can be created and deserialized without an enclosing
	 * MyOrderInfo.
	 */
	public static class PayItem implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		private String itemName;// String 费用名称
		@Expose
		private String amount;// Integer 费用金额
		@Expose
		private String itemType;// 费用类型
		
		/**
		 * Parses the stored text as a double and passes it with 100.0 to AppUtils.divideDefault,
		 * turning the result into text by string concatenation. Null and unparsable input both
		 * yield "0", the latter after printing the stack trace. setAmount stores the undivided
		 * text, so the two work on different scales.
		 */
		public String getAmount() {
			String result = "0";
			if (amount == null) {
				result = "0";
			} else {
				try {
					double a = Double.parseDouble(amount);
					result = AppUtils.divideDefault(a, 100.0) + "";
				} catch (Exception e) {
					e.printStackTrace();
					result = "0";
				}
			}
			return result;
		}
		public String getItemName() {
			return itemName;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
		public String getItemType() {
			return itemType;
		}
		public void setItemType(String itemType) {
			this.itemType = itemType;
		}
		
		
		
	}
	
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public DateInfo getOrderCreateDate() {
		return orderCreateDate;
	}
	public void setOrderCreateDate(DateInfo orderCreateDate) {
		this.orderCreateDate = orderCreateDate;
	}
	public DateInfo getPayDate() {
		return payDate;
	}
	public void setPayDate(DateInfo payDate) {
		this.payDate = payDate;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getCustomerSex() {
		return customerSex;
	}
	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}
	public String getAddRequire() {
		return addRequire;
	}
	public void setAddRequire(String addRequire) {
		this.addRequire = addRequire;
	}
	public String getCustomerNum() {
		return customerNum;
	}
	public void setCustomerNum(String customerNum) {
		this.customerNum = customerNum;
	}
	public DateInfo getUseTime() {
		return useTime;
	}
	public void setUseTime(DateInfo useTime) {
		this.useTime = useTime;
	}
	/**
	 * Divides the stored text by 100 with BigDecimal, so no binary rounding enters: "1234" gives
	 * "12.34", "5" gives "0.05" and "1000" gives "10". Null or empty text returns "0". Text
	 * BigDecimal cannot parse throws NumberFormatException, which is caught, printed and also
	 * turned into "0".
	 */
	public String getTotalFee() {
		String result = "0";
		try {
			if (totalFee == null || "".equals(totalFee)) {
				result = "0";
			} else {

				BigDecimal b1 = new BigDecimal(this.totalFee);
				BigDecimal b2 = new BigDecimal(100);
				// Division by 100 always terminates, so calling divide without a MathContext
				// cannot raise ArithmeticException here.
				result = b1.divide(b2).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public SeatInfo getOrderSeatInfo() {
		return orderSeatInfo;
	}
	public void setOrderSeatInfo(SeatInfo orderSeatInfo) {
		this.orderSeatInfo = orderSeatInfo;
	}
	public List<DishInfo> getOrderDishesInfo() {
		return orderDishesInfo;
	}
	public void setOrderDishesInfo(List<DishInfo> orderDishesInfo) {
		this.orderDishesInfo = orderDishesInfo;
	}
	
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public double getSendCost() {
		// Non-positive stored values, including the default 0, give 0; positive ones are divided
		// by 100, so 550 reads as 5.5.
		return sendCost > 0 ? sendCost / 100 : 0;
	}
	public void setSendCost(double sendCost) {
		this.sendCost = sendCost;
	}
	public String getOnlinePayFlag() {
		return onlinePayFlag;
	}
	public void setOnlinePayFlag(String onlinePayFlag) {
		this.onlinePayFlag = onlinePayFlag;
	}
	public String getSendAddr() {
		return sendAddr;
	}
	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}
	public String getAlertMsg() {
		return alertMsg;
	}
	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Treats null, empty text and the literal text "null" alike as missing and returns the
	 * placeholder "无" for them; any other value passes through unchanged.
	 */
	public String getContactNbr() {
		return contactNbr != null && !"".equals(contactNbr)
				&& !"null".equals(contactNbr) ? contactNbr : "无";
	}
	public void setContactNbr(String contactNbr) {
		this.contactNbr = contactNbr;
	}
	public String getOperatorType() {
		return operatorType;
	}
	public String getApplyReason() {
		return applyReason;
	}
	public String getRefuseReason() {
		return refuseReason;
	}
	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}
	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}
	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}
	public String getRefuseInfo() {
		return refuseInfo;
	}
	public void setRefuseInfo(String refuseInfo) {
		this.refuseInfo = refuseInfo;
	}
	/**
	 * Same read-time scaling as getTotalFee: "300" becomes "3", "250" becomes "2.5", and null,
	 * empty or unparsable text becomes "0".
	 */
	public String getGetCharge() {
		String result = "0";
		try {
			if (getCharge == null || "".equals(getCharge)) {
				result = "0";
			} else {

				BigDecimal b1 = new BigDecimal(this.getCharge);
				BigDecimal b2 = new BigDecimal(100);
				result = b1.divide(b2).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}
	public void setGetCharge(String getCharge) {
		this.getCharge = getCharge;
	}
	public String getDiscountReason() {
		return discountReason;
	}
	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason;
	}
	
	public String getAddr() {
		return addr;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public List<PayItem> getOrderFeeList() {
		return orderFeeList;
	}
	public void setOrderFeeList(List<PayItem> orderFeeList) {
		this.orderFeeList = orderFeeList;
	}
	public String getPayFlag() {
		return payFlag;
	}
	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getPayMobileNbr() {
		return payMobileNbr;
	}
	public void setPayMobileNbr(String payMobileNbr) {
		this.payMobileNbr = payMobileNbr;
	}
	/**
	 * Writes 0 back into the field when it is null. After the first call the object itself holds
	 * 0, so later serialization carries 0 rather than null.
	 */
	public Double getServiceRate() {
		if(this.serviceRate==null){
			this.serviceRate = 0d;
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
	public List<RoomOrderDetail> getOrderRoomList() {
		return orderRoomList;
	}
	public void setOrderRoomList(List<RoomOrderDetail> orderRoomList) {
		this.orderRoomList = orderRoomList;
	}
	
}

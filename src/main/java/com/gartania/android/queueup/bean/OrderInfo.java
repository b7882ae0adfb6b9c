/*
 * Carries an order request in three parts: a list of dish id and count pairs, the customer and
 * booking data, and the chosen seat, each an inner class marked for Gson with @Expose. All
 * accessors pass values through unchanged, and most ids and counts are kept as text. The three
 * inner classes are not static, so each instance is tied to an enclosing OrderInfo. Outside code
 * must create them as order.new SimpleDishInfo() and so on, and Java serialization of one also
 * writes that enclosing OrderInfo.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    /**
     * 订单信息
     */
    private static final long serialVersionUID = 1L;
    @Expose
    private List<SimpleDishInfo> dishesInfo; // SimpleDishesInfo[] ----> 菜品信息
    /**
     * Holds the customer and booking fields of the order, typed as SimpleUserInfo.
     */
    @Expose
    private SimpleUserInfo orderInfo;
    @Expose
    private SimpleSeatInfo seatInfo;


    /**
     * A non-static inner class, so each instance keeps a hidden reference to the OrderInfo it was
     * created from.
     */
    public class SimpleDishInfo implements Serializable {

        /**
         * 由订台点菜传递的订单菜品数量信息
         */
        private static final long serialVersionUID = 1L;
        /**
         * A numeric id held as text; no parsing or range check happens here.
         */
        @Expose
        private String dishesId;//Long 9999999999 必须 菜品编号
        @Expose
        private String dishesSum;// Integer 8  必须 总数

        public String getDishesId() {
            return dishesId;
        }

        public void setDishesId(String dishesId) {
            this.dishesId = dishesId;
        }

        public String getDishesSum() {
            return dishesSum;
        }

        public void setDishesSum(String dishesSum) {
            this.dishesSum = dishesSum;
        }

    }

    public class SimpleSeatInfo implements Serializable {

        /**
         * 由订台点菜传递的订单座位信息
         */
        private static final long serialVersionUID = 1L;
        @Expose
        private String seatId;//String 30 必须 座位编号

        public String getSeatId() {
            return seatId;
        }

        public void setSeatId(String seatId) {
            this.seatId = seatId;
        }

    }

    public class SimpleUserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        private String userId;//String 32  必须 用户编号

        @Expose
        private String userNbr;//String 32  可选 用户号码

        /**
         * Boxed, so the optional merchantId and orderId stay null when not given.
         */
        @Expose
        private Long merchantId;//Long 99999999 可选 商户编号
        @Expose
        private Long orderId;//Long 9999999999 可选 订单编号

        @Expose
        private String addRequire;//String 20 必须 就餐需求

        /**
         * Held as text, not as the Long its note names, so no numeric check is made.
         */
        @Expose
        private String customerNum;// Long 8 可选 就餐人数
        @Expose
        private String customerSex;// CHARACTER 1 必须 客人性别(男：M;女：X）
        @Expose
        private String customerName;// String 30 必须 客人姓名
        @Expose
        private String contactPhone;// String 20 必须 联系电话
        /**
         * Plain text rather than a DateInfo; no format is checked here, and the value is whatever
         * the caller sets.
         */
        @Expose
        private String useTime; // Timestamp 6 必须 使用时间

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserNbr() {
            return userNbr;
        }

        public void setUserNbr(String userNbr) {
            this.userNbr = userNbr;
        }

        public Long getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(Long merchantId) {
            this.merchantId = merchantId;
        }

        public Long getOrderId() {
            return orderId;
        }

        public void setOrderId(Long orderId) {
            this.orderId = orderId;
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

        public String getCustomerSex() {
            return customerSex;
        }

        public void setCustomerSex(String customerSex) {
            this.customerSex = customerSex;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

    }


    public List<SimpleDishInfo> getDishesInfo() {
        return dishesInfo;
    }

    public void setDishesInfo(List<SimpleDishInfo> dishesInfo) {
        this.dishesInfo = dishesInfo;
    }

    public SimpleUserInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(SimpleUserInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public SimpleSeatInfo getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(SimpleSeatInfo seatInfo) {
        this.seatInfo = seatInfo;
    }

}

/*
 * Holds one flash-sale product: product details, sale counters, price in fen, merchant and payment
 * flags, and the start, end and current times sent by the server. A small set of local state
 * fields (isSetClock, isOverSeckill, startFlag) have no @Expose and are managed by the client.
 * Some getters fill in defaults for missing values: timeInterval and buySum become 0 and are
 * written back to their fields, and seckillPrice becomes 0.0. getSeckillPrice converts fen to yuan
 * through AppUtils. All other accessors pass their values through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;

// 秒杀商品信息
public class SeckillInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private String productId;// 商品id
    @Expose
    private String productName;// 产品名称
    @Expose
    private String productImage;// 商品图片
    /**
     * Remaining time in seconds. getTimeInterval turns null into 0, so a missing value looks the
     * same as a finished countdown.
     */
    @Expose
    private Long timeInterval; // 剩余抢购时间.单位：秒
    @Expose
    private Integer salesNum; // 已售份数
    /**
     * Returned unchanged by getSeckillDiscount. Unlike seckillPrice, no unit conversion is
     * applied.
     */
    @Expose
    private Double seckillDiscount; // 秒杀折扣.(单位 ：分)
    @Expose
    private Integer buyLimite;// 限购份数
    /**
     * Percentage text such as "66.78%"; it must be parsed before any calculation.
     */
    @Expose
    private String soldRate; // 已抢购比例.例如：66.78%
    @Expose
    private Integer productNum; // 产品数量
    /**
     * Stored in fen; only getSeckillPrice converts it.
     */
    @Expose
    private Double seckillPrice; // 秒杀价格，服务器返回(单位：分)需要转换成元
    @Expose
    private String soldOutFlag;// 是否售完标志： N：否 Y：是
    @Expose
    private Long seckillDetailId; // 秒杀明细id
    /**
     * Set by the client when paying. getBuySum treats null as 0.
     */
    @Expose
    private Integer buySum; // 购买数量，需要支付时使用
    private String isSetClock; // 是否已设定闹钟提醒
    @Expose
    private String supportCouponFlag; // 是否优惠券标识 Y：是，N：否
    @Expose
    private String onlinePayFlag; // 是否在线支付：Y - 是，N - 否
    @Expose
    private String merchantId; // 商家id
    @Expose
    private String merchantName; // 商家名称
    @Expose
    private String deliveryFlag;// Y-支持配送，N-不支持配送
    @Expose
    private DateInfo endTime; // 结束时间
    @Expose
    private DateInfo startTime; // 开始时间
    /**
     * The server's clock at response time. Comparing it with startTime and endTime avoids
     * depending on the device clock.
     */
    @Expose
    private DateInfo currentTime; // 当前时间
    private boolean isOverSeckill = false; // 是否已过秒杀
    private String startFlag; // Y：秒杀已开始，N：秒杀未开始

    public String getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    /**
     * Stores 0 in place of null and returns it, so the field is no longer null after the first
     * read.
     */
    public Long getTimeInterval() {
        if (timeInterval == null) {
            timeInterval = 0L;
        }
        return timeInterval;
    }

    public Integer getSalesNum() {
        return salesNum;
    }

    public Double getSeckillDiscount() {
        return seckillDiscount;
    }

    public Integer getBuyLimite() {
        return buyLimite;
    }

    public String getSoldRate() {
        return soldRate;
    }

    public Integer getProductNum() {
        return productNum;
    }

    public Long getSeckillDetailId() {
        return this.seckillDetailId;
    }

    /**
     * A null price gives 0.0. Otherwise the fen value and 100.0 go to AppUtils.divideDefault for
     * conversion to yuan, e.g. 1990 fen → about 19.9, depending on that helper's rounding.
     */
    public Double getSeckillPrice() {
        Double res = 0.0d;
        if (seckillPrice != null) {
            return AppUtils.divideDefault(seckillPrice.doubleValue(), 100.0);
        }
        return res;
    }

    public String getProductName() {
        return productName;
    }

    public String getSoldOutFlag() {
        return soldOutFlag;
    }

    /**
     * Stores 0 in place of null, so a later serialization sends 0 instead of leaving the field
     * out.
     */
    public Integer getBuySum() {
        if (buySum == null) {
            buySum = 0;
        }
        return buySum;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setTimeInterval(Long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setSalesNum(Integer salesNum) {
        this.salesNum = salesNum;
    }

    public void setSeckillDiscount(Double seckillDiscount) {
        this.seckillDiscount = seckillDiscount;
    }

    public void setBuyLimite(Integer buyLimite) {
        this.buyLimite = buyLimite;
    }

    public void setSoldRate(String soldRate) {
        this.soldRate = soldRate;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }

    public void setSeckillDetailId(Long seckillDetailId) {
        this.seckillDetailId = seckillDetailId;
    }

    /**
     * Expects fen. Passing back the yuan value from getSeckillPrice would make the next read 100
     * times smaller.
     */
    public void setSeckillPrice(Double seckillPrice) {
        this.seckillPrice = seckillPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSoldOutFlag(String soldOutFlag) {
        this.soldOutFlag = soldOutFlag;
    }

    public void setBuySum(Integer buySum) {
        this.buySum = buySum;
    }

    public String getOnlinePayFlag() {
        return onlinePayFlag;
    }

    public String getSupportCouponFlag() {
        return supportCouponFlag;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public void setOnlinePayFlag(String onlinePayFlag) {
        this.onlinePayFlag = onlinePayFlag;
    }

    public void setSupportCouponFlag(String supportCouponFlag) {
        this.supportCouponFlag = supportCouponFlag;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setDeliveryFlag(String deliveryFlag) {
        this.deliveryFlag = deliveryFlag;
    }

    public String getIsSetClock() {
        return isSetClock;
    }

    public void setIsSetClock(String isSetClock) {
        this.isSetClock = isSetClock;
    }

    public DateInfo getStartTime() {
        return startTime;
    }

    public DateInfo getEndTime() {
        return endTime;
    }

    public DateInfo getCurrentTime() {
        return currentTime;
    }

    public void setStartTime(DateInfo startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(DateInfo endTime) {
        this.endTime = endTime;
    }

    public void setCurrentTime(DateInfo currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isOverSeckill() {
        return isOverSeckill;
    }

    public void setOverSeckill(boolean isOverSeckill) {
        this.isOverSeckill = isOverSeckill;
    }

    public String getStartFlag() {
        return startFlag;
    }

    public void setStartFlag(String startFlag) {
        this.startFlag = startFlag;
    }

}

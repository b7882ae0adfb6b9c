/*
 * Holds one takeout dish from the server (id, category, title, image, price, stock, delivery time
 * and fee, description, payment method), together with a client-side count. Prices arrive as fen
 * strings. Only getTakeAwayPrice converts to yuan, while sendCost is returned as the raw fen text.
 * The count field has no @Expose and is a primitive int, so it starts at 0 and is never null.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单商品信息
 * 
 * 
 */
public class TakeoutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int count; // 判断商品是否被选用
    @Expose
    private String rn;
    @Expose
    private String payMethod;
    @Expose
    private String takeAwayTypeVal; // 外卖给分类的id
    @Expose
    private String takeAwayImage; // 外卖图片
    @Expose
    private String takeAwayId; // 该外卖的id
    @Expose
    private String takeAwayType; // 外卖类别
    @Expose
    private String takeAwayTitle; // 外卖名称
    /**
     * Raw fen text. Only the getter converts it, so setters must pass fen.
     */
    @Expose
    private String takeAwayPrice; // 外卖价格, 单位：分
    @Expose
    private String takeAwayNum; // 外卖剩余份数
    /**
     * Minutes as text, unlike QueueInfo's wait time, which is an Integer in seconds.
     */
    @Expose
    private String waitTime; // 预计送达时间间隔. 单位：分钟
    @Expose
    private String supplyTime; // 配送时间描述，例如：20分钟以内
    @Expose
    private String takeAwayContent; // 外卖说明
    /**
     * Returned by getSendCost as the raw fen text. Callers must divide by 100 themselves to get
     * yuan.
     */
    @Expose
    private String sendCost; // 配送费. 单位：分

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTakeAwayImage() {
        return takeAwayImage;
    }

    public void setTakeAwayImage(String takeAwayImage) {
        this.takeAwayImage = takeAwayImage;
    }

    public String getTakeAwayTypeVal() {
        return takeAwayTypeVal;
    }

    public void setTakeAwayTypeVal(String takeAwayTypeVal) {
        this.takeAwayTypeVal = takeAwayTypeVal;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getTakeAwayId() {
        return takeAwayId;
    }

    public void setTakeAwayId(String takeAwayId) {
        this.takeAwayId = takeAwayId;
    }

    public String getTakeAwayType() {
        return takeAwayType;
    }

    public void setTakeAwayType(String takeAwayType) {
        this.takeAwayType = takeAwayType;
    }

    public String getTakeAwayTitle() {
        return takeAwayTitle;
    }

    public void setTakeAwayTitle(String takeAwayTitle) {
        this.takeAwayTitle = takeAwayTitle;
    }

    // 外卖剩余份数
    public String getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(String takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    // 配送时间描述
    public String getSupplyTime() {
        return supplyTime;
    }

    public void setSupplyTime(String supplyTime) {
        this.supplyTime = supplyTime;
    }

    // 外卖说明
    public String getTakeAwayContent() {
        return takeAwayContent;
    }

    public void setTakeAwayContent(String takeAwayContent) {
        this.takeAwayContent = takeAwayContent;
    }

    public String getSendCost() {
        return sendCost;
    }

    public void setSendCost(String sendCost) {
        this.sendCost = sendCost;
    }

    /**
     * Null, "" and "0" give "0". Otherwise the fen string is divided by 100, which is always
     * exact, e.g. "1250" → "12.5" and "300" → "3". There is no try/catch here, so text that is not
     * a number throws NumberFormatException to the caller.
     */
    public String getTakeAwayPrice() {
        if (takeAwayPrice == null || "".equals(takeAwayPrice) || "0".equals(takeAwayPrice)) {
            return "0";
        }
        BigDecimal money = new BigDecimal(takeAwayPrice);
        return money.divide(new BigDecimal(100)).toString();
    }

    /**
     * Takes fen. Passing back the yuan text from getTakeAwayPrice would make the next read 100
     * times smaller.
     */
    public void setTakeAwayPrice(String takeAwayPrice) {
        this.takeAwayPrice = takeAwayPrice;
    }

    public int getCount() {
        return count;
    }

    /**
     * Local selection count. Setting it has no effect on any server field.
     */
    public void setCount(int count) {
        this.count = count;
    }

}

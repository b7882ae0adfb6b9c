/*
 * Holds the result of one shake-for-coupon draw: which coupon batch and coupon were won, the
 * coupon's name and value, how many draws are left, whether drawing may continue, and a response
 * value. All data fields use @Expose. getCount replaces a missing count with 0. All other
 * accessors pass their values through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 摇一摇领券
 * 
 * 
 */
public class ShakeLottery implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    private String lotteryGroupId;// 中奖券所属电子券数据的标识id
    @Expose
    private String lotteryValue;
    @Expose
    private String lotteryId; // 重新计算用户获得的电子券的数据id
    @Expose
    private String lotteryName; // 电子券名称
    /**
     * Draws still available. getCount returns 0 when the server leaves this out.
     */
    @Expose
    private Integer count;// 可以被抽取的次数
    /**
     * Compared as the text "Y" or "N", not as a boolean.
     */
    @Expose
    private String flag;// Y：可以继续被抽取 N：不可以继续被抽取
    @Expose
    private String value;// 响应值

    public String getValue() {
        return value;
    }

    public String getLotteryGroupId() {
        return lotteryGroupId;
    }

    public String getLotteryValue() {
        return lotteryValue;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLotteryGroupId(String lotteryGroupId) {
        this.lotteryGroupId = lotteryGroupId;
    }

    public void setLotteryValue(String lotteryValue) {
        this.lotteryValue = lotteryValue;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    /**
     * Writes 0 into the field when it is null, so the object itself changes the first time this is
     * read.
     */
    public Integer getCount() {
        if (null == count) {
            count = 0;
        }
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}

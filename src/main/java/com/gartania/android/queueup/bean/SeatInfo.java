/*
 * Describes one seat choice from the server (id, name, minimum spend, server-side use flag, seat
 * type and capacity), together with a local selection flag. The local flag has no @Expose, so it
 * stays outside JSON conversion when Gson excludes unannotated fields. getSuitableNumber replaces
 * a missing capacity with 0. All other accessors pass their values through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SeatInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private Long seatId; // 座位Id
    @Expose
    private String seatName; // 座位名称
    @Expose
    private String minimumCharge; // 低消
    /**
     * A server value that is independent of isCheck. Neither setter changes the other field.
     */
    @Expose
    private String useFlag; // 使用标志：N：未选中   Y：选中
    @Expose
    private String seatType; // 座位类型：1：全场  2：包厢  3：桌子
    @Expose
    private Long suitableNumber; // 适合人数
    /**
     * Client-side selection state. As a primitive it starts as false and can never be null.
     */
    private boolean isCheck; // 是否选中
    
    public String getSeatType() {
        return seatType;
    }
    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }
    public String getUseFlag() {
        return useFlag;
    }
    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }
    public String getSeatName() {
        return seatName;
    }
    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }
    public String getMinimumCharge() {
        return minimumCharge;
    }
    public void setMinimumCharge(String minimumCharge) {
        this.minimumCharge = minimumCharge;
    }
    public Long getSeatId() {
        return seatId;
    }
    public void setSeatId(Long seatId) {
        this.seatId = seatId;
    }
    /**
     * Stores 0 in place of null, so later reads and serialization see 0 as well.
     */
    public Long getSuitableNumber() {
        if (suitableNumber == null){
            suitableNumber = 0L;
        }
        return suitableNumber;
    }
    public void setSuitableNumber(Long suitableNumber) {
        this.suitableNumber = suitableNumber;
    }
    public boolean getIsCheck() {
        return isCheck;
    }
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    
}

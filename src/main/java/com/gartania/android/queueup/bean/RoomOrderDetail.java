/*
 * Holds one room order line: room identity and type, number of nights, prices, check-in and
 * check-out dates, and a discount flag. The two money fields are stored as the server sends them,
 * in fen, and their getters turn them into yuan strings. getRoomSum fills in 0 for a missing
 * value. All other accessors pass their values through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 房间订单明细信息
 * 
 * 
 */
public class RoomOrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private String orderId;// 订单id
    @Expose
    private String roomId;// 房间Id
    @Expose
    private Long roomType;// 房型
    @Expose
    private String roomName;// 房间名称
    @Expose
    private Integer roomSum;// 入住天数
    /**
     * Raw amount in fen; only getItemMoney converts it, so any code that writes to this field must
     * supply fen.
     */
    @Expose
    private String itemMoney;// 总价格
    @Expose
    private String unitPrice;// 单价
    @Expose
    private DateInfo checkInTime;// 入店时间
    @Expose
    private DateInfo checkOutTime;// 离店时间
    @Expose
    private String discountFlag;// 是否打折标识 Y：是，N：否

    public String getDiscountFlag() {
        return discountFlag;
    }

    public void setDiscountFlag(String discountFlag) {
        this.discountFlag = discountFlag;
    }

    public Long getRoomType() {
        return roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Replaces a null count with 0 and stores it, so later reads and serialization also see 0.
     */
    public Integer getRoomSum() {
        if (null == roomSum){
            roomSum = 0;
        }
        return roomSum;
    }

    /**
     * Divides the fen string by 100 and returns the yuan text, e.g. "12345" → "123.45", "150" →
     * "1.5", "100" → "1". The result is never rounded, because dividing by 100 always gives a
     * terminating decimal. Null, "" and "0" return "0". Text that is not a number throws inside
     * the try block, is logged, and also returns "0".
     */
    public String getItemMoney() {
        String res = "0";
        try {
            // 订单总额, 单位：分
            if (itemMoney != null && !"".equals(itemMoney) && !"0".equals(itemMoney)) {
                BigDecimal money = new BigDecimal(itemMoney);
                res = money.divide(new BigDecimal(100)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
        
    }

    public DateInfo getCheckInTime() {
        return checkInTime;
    }

    public DateInfo getCheckOutTime() {
        return checkOutTime;
    }
    public String getRoomId(){
        return roomId;
    }
    /**
     * Same fen-to-yuan conversion as getItemMoney, e.g. "8800" → "88". Unparsable text is logged
     * and returns "0".
     */
    public String getUnitPrice(){
        String res = "0";
        try {
            // 订单单价, 单位：分
            if (unitPrice != null && !"".equals(unitPrice) && !"0".equals(unitPrice)) {
                BigDecimal money = new BigDecimal(unitPrice);
                res = money.divide(new BigDecimal(100)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    public String getOrderId(){
        return orderId;
    }

    public void setRoomType(Long roomType) {
        this.roomType = roomType;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomSum(Integer roomSum) {
        this.roomSum = roomSum;
    }

    /**
     * Takes fen. Passing the yuan text returned by getItemMoney would make the next read 100 times
     * too small.
     */
    public void setItemMoney(String itemMoney) {
        this.itemMoney = itemMoney;
    }

    public void setCheckInTime(DateInfo checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckOutTime(DateInfo checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Takes fen, as with setItemMoney.
     */
    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

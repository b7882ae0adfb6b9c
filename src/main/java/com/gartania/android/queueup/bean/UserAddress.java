/*
 * Holds one delivery address for a user: address text, contact name and phone, status, default
 * flag, and create, status-change and edit times. Every data field uses @Expose. getAddressId
 * returns 0 instead of null and leaves the field unchanged. Every other accessor passes its field
 * straight through.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private Long userId; // 用户ID
    @Expose
    private Long addressId; // 地址ID
    @Expose
    private String address; // 地址名称
    @Expose
    private String connectPerson; // 联系人
    @Expose
    private DateInfo createTime; // 创建时间
    /**
     * Records when state last changed, while time records the latest add or edit; the two can
     * differ.
     */
    @Expose
    private DateInfo stateTime; // 状态修改时间
    /**
     * Compared as the text "N" or "X". Voided addresses are marked this way rather than being
     * deleted from this object.
     */
    @Expose
    private String state; // 状态 N: 正常 X：作废
    @Expose
    private DateInfo time; // 操作（新增或者变更）时间
    /**
     * Compared as the text "Y" or "N".
     */
    @Expose
    private String defaultFlag; // 是否默认 Y：是  N：否
    @Expose
    private String connectNbr; // 联系电话

    public Long getUserId() {
        return userId;
    }

    public String getState() {
        return state;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public String getConnectNbr() {
        return connectNbr;
    }

    /**
     * Returns 0L for a missing id without storing it, so the field stays null. An unsaved address
     * therefore reads as 0, but still serializes without an id.
     */
    public Long getAddressId() {
        return addressId == null ? 0 : addressId;
    }

    public String getConnectPerson() {
        return connectPerson;
    }

    public DateInfo getCreateTime() {
        return createTime;
    }

    public DateInfo getStateTime() {
        return stateTime;
    }

    public DateInfo getTime() {
        return time;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setConnectNbr(String connectNbr) {
        this.connectNbr = connectNbr;
    }

    /**
     * Setting null makes getAddressId return 0 again.
     */
    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setConnectPerson(String connectPerson) {
        this.connectPerson = connectPerson;
    }

    public void setCreateTime(DateInfo createTime) {
        this.createTime = createTime;
    }

    public void setStateTime(DateInfo stateTime) {
        this.stateTime = stateTime;
    }

    public void setTime(DateInfo time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

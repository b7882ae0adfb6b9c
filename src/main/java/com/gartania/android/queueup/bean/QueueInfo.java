/*
 * Holds one queue ticket returned by a queue lookup: identifiers for the ticket, user and
 * merchant, the ticket number, two status fields, merchant display data and the expected wait.
 * Every data field is marked with Gson's @Expose, so all of them take part in JSON conversion even
 * when Gson is built to skip fields without that annotation. Each accessor reads or writes its
 * field directly, with no defaulting or conversion, so missing JSON values come back as null.
 * Instances are collected in a list by QueueInfoReturnMsg.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 查询排队请求返回
 * 
 * 
 */
public class QueueInfo implements Serializable {
    /**
     * Fixed serial version, so serialized instances (for example, ones passed between screens)
     * still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    private Long queueId;// 排队ID
    @Expose
    private Long userId; // 用户ID
    @Expose
    private Long merchantId; // 商户ID
    @Expose
    private String queueSeq; // 排队号
    /**
     * A separate field from statusflag, and neither setter touches the other, so code reading one
     * does not see changes made to the other.
     */
    @Expose
    private String status; // 排队状态
    @Expose
    private String merchantName; // 商户名
    @Expose
    private String queueName; // 排序名称
    @Expose
    private String addr;// 商家地址
    /**
     * Kept as text, so callers must parse it themselves before doing arithmetic.
     */
    @Expose
    private String count;// 预定数
    @Expose
    private String imageId;// 商户图片ID
    @Expose
    private String imageName;// 图片名称
    @Expose
    private String mobileNbr; // 电话
    /**
     * Compared as a two-character code string such as "01" or "05", not as a number.
     */
    @Expose
    private String statusflag; // 排队状态 01：等待中，02:已叫号，03:已过号，04:已成功，05:已取消
    /**
     * Null when the response omits it; callers that unbox it to int must check for null first.
     */
    @Expose
    private Integer waitTime; // 等待时间.单位：秒

    public String getStatusflag() {
        return statusflag;
    }

    public void setStatusflag(String statusflag) {
        this.statusflag = statusflag;
    }

    public Integer getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Integer waitTime) {
        this.waitTime = waitTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getMobileNbr() {
        return mobileNbr;
    }

    public void setMobileNbr(String mobileNbr) {
        this.mobileNbr = mobileNbr;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getQueueId() {
        return queueId;
    }

    public void setQueueId(Long queueId) {
        this.queueId = queueId;
    }

    // 用户ID
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    // 排队号
    public String getQueueSeq() {
        return queueSeq;
    }

    public void setQueueSeq(String queueSeq) {
        this.queueSeq = queueSeq;
    }

    // 商户名
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    // 排队名称
    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    // 商家地址
    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
    
    // 预定数
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
}

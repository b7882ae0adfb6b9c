/*
 * Holds one entry of an online customer-service exchange: sender, receiver, content, interaction
 * id, row number and time, all read and written through Gson with @Expose. Every getter and setter
 * passes its field through unchanged, so no defaults or conversions apply and absent fields stay
 * null.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 在线客服的信息
 */
public class OnlineService implements Serializable {

    /**
     * The fixed serialVersionUID lets Java serialization read instances written earlier, as long
     * as later field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as text, so any numeric comparison or ordering by row number needs parsing by the
     * caller.
     */
    @Expose
    private String rownumber;//String,行号

    @Expose
    private String senderName;//String,发送人名字

    @Expose
    private String senderId;//String,发送人编号

    @Expose
    private String senderType;//String,发送人类型

    @Expose
    private String interactionId;//String,交互编号

    @Expose
    private String receiverName;//String,接收人名字

    @Expose
    private String receiverType;//String,接收人类型

    @Expose
    private String receiverId;//String,接收人编号

    @Expose
    private String interactionContent;//String,交互内容

    /**
     * The only non-String field; a non-null DateInfo here must itself be serializable for an
     * OnlineService to serialize.
     */
    @Expose
    private DateInfo interactionTime;//Timestamp,交互时间

    public String getSenderName() {
        return senderName;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public DateInfo getInteractionTime() {
        return interactionTime;
    }

    public String getSenderType() {
        return senderType;
    }

    public String getInteractionContent() {
        return interactionContent;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderId() {
        return senderId;
    }


    public String getRownumber() {
        return rownumber;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setInteractionTime(DateInfo interactionTime) {
        this.interactionTime = interactionTime;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setInteractionContent(String interactionContent) {
        this.interactionContent = interactionContent;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

}

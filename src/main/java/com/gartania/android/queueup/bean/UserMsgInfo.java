/*
 * Serializable, Gson-exposed user message holding the id, title, content, sender name and send
 * time. The send time is a nested DateInfo, so the JSON must carry it as an object with a time
 * field, not as a bare number.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户消息
 */
public class UserMsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息ID */
	@Expose
	private Long messageId;
	/** 消息标题 */
	@Expose
	private String messageTitle;
	/** 消息内容 */
	@Expose
	private String messageContent;
	/** 发送人 */
	@Expose
	private String senderName;
	/** 发送时间 */
	@Expose
	private DateInfo sendDate;

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * Returns null when the JSON has no sendDate, so a call to getTime on the result needs a null
	 * check first.
	 */
	public DateInfo getSendDate() {
		return sendDate;
	}

	public void setSendDate(DateInfo sendDate) {
		this.sendDate = sendDate;
	}
}

/*
 * Serializable, Gson-exposed queue entry holding the queue id, the queue name and how many are
 * waiting, each with a getter and a setter.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 排队类型
 */
public class QueueMapInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 队列ID */
	@Expose
	private long queueId;
	/** 队列名称 */
	@Expose
	private String queueName;
	/** 排队人数 */
	@Expose
	private int count;

	public long getQueueId() {
		return queueId;
	}

	public void setQueueId(long queueId) {
		this.queueId = queueId;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * count is a primitive int, so a missing value reads as 0.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

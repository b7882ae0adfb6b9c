/*
 * Serializable record of a seckill reminder, holding the seckill detail id, the reminder time and
 * the product name.
 */
package com.gartania.android.queueup.bean;

import java.io.Serializable;

/**
 * 秒杀闹钟
 */
public class SeckillClockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 秒杀明细ID */
	private Long seckillId;
	/** 提醒时间 */
	private long remindTime;
	/** 产品名称 */
	private String productName;

	public Long getSeckillId() {
		return seckillId;
	}

	public void setSeckillId(Long seckillId) {
		this.seckillId = seckillId;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}

/*
 * Wraps one server time value as a long count of milliseconds, marked @Expose for Gson, with a
 * getter and a setter.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 服务端返回的时间
 */
public class DateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 毫秒数 */
	@Expose
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

/*
 * Handles the server's reply to a clock-time request made for a ClockService. It reads the
 * server's current time from returnMsg.currentTime and compares it with the first queued
 * SeckillClockInfo. It then either schedules a ClockTask on the service's timer to run one minute
 * before the remind time, or drops that clock. It reads and writes the service's fields directly.
 */
package com.gartania.android.queueup.ui.seckill;

import com.gartania.android.queueup.bean.DateInfo;
import com.gartania.android.queueup.bean.SeckillClockInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 获取闹钟时间的回调事件
 */
class ClockSetupCallBack extends RequestCallBack<String> {

	final ClockService service;

	ClockSetupCallBack(final ClockService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		AppUtils.showShortToast(service.getApplicationContext(),
				"闹钟设置失败：" + arg1);
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		AppUtils.trace(this.getClass(), "arg0.result：" + arg0.result);
		String returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
		if (returnMsg == null || "[]".equals(returnMsg)) {
			return;
		}
		// 解析秒杀信息
		String timeStr = AppUtils.jsonStringField(returnMsg, "currentTime");
		final DateInfo dateInfo = AppUtils.fromJson(timeStr, DateInfo.class);
		// Only the head of service.clocks is considered; a null or empty list schedules nothing.
		if (service.clocks == null || service.clocks.isEmpty()) {
			return;
		}
		SeckillClockInfo clockInfo = service.clocks.get(0);
		if (clockInfo == null || dateInfo == null) {
			return;
		}
		// Example: a remind time of 100,000,000 and a server time of 99,910,000 give 90,000 −
		// 60,000 = 30,000 ms, so the task runs in 30 s. A result of zero or less removes the clock
		// instead.
		long currentTimeMillis = dateInfo.getTime();
		// 计算倒计时时间,前1分钟弹出提醒
		long countdownMillis = clockInfo.getRemindTime() - currentTimeMillis
				- 60 * 1000;
		AppUtils.logError(this.getClass(), "倒计时时间：" + countdownMillis);
		// 开启闹钟定时器
		if (countdownMillis > 0) {
			// The pending task is cancelled first, so only one reminder from this callback stays
			// scheduled.
			if (service.clockTask != null)
				service.clockTask.cancel();
			service.clockTask = service.new ClockTask();
			service.timer.schedule(service.clockTask, countdownMillis);
			// 修改秒杀标识位
			service.seckillId = clockInfo.getSeckillId();
			// 即将开始的秒杀商品名称
			service.countdownSeconds = clockInfo.getProductName();
		} else {
			// 倒计时错误，删除该秒杀
			service.removeFirstClock();
		}
	}
}

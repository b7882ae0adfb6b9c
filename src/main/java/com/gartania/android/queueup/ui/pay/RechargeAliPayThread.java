/*
 * Runs aliPay.pay on this worker thread and posts its result string to the activity's payHandler
 * as a message with what = 1, so the reply is handled on the handler's thread.
 */
package com.gartania.android.queueup.ui.pay;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.gartania.android.queueup.util.AppUtils;

class RechargeAliPayThread extends Thread {
	final RechargeableMoneyActivity activity;
	/**
	 * 获取到的交易支付信息，直接供支付使用
	 */
	private final String payInfo;
	
	RechargeAliPayThread(RechargeableMoneyActivity activity,
			String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}
	
	@Override
	public void run() {
		// 构造AliPay对象
		AliPay aliPay = new AliPay(this.activity, this.activity.payHandler);
		String result = "";
		// 调用支付接口，获取支付结果
		try {
			// The message is sent only when pay returns normally; an exception skips it.
			result = aliPay.pay(this.payInfo);
			// 子线程不能直接操作UI控件，借助另一个线程来进行
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			this.activity.payHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showShortToast(this.activity, "调用支付宝接口失败!");
		}
	}
}

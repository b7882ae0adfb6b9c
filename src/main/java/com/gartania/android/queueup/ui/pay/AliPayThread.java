package com.gartania.android.queueup.ui.pay;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

/**
 * Runs AliPay.pay off the main thread, since the call returns only once it has a result. The
 * result reaches alipayHandler as what = 1.
 */
class AliPayThread extends Thread {
	final PayOfChargresActivity activity;
	private final String payInfo;
	
	AliPayThread(PayOfChargresActivity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}
	
	@Override
	public void run() {
		String result = new AliPay(this.activity, this.activity.alipayHandler).pay(this.payInfo);
		// 子线程不能直接操作UI控件，借助另一个线程来进行
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		this.activity.alipayHandler.sendMessage(msg);
	}
}

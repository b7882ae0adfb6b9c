/*
 * Runnable that puts a string in a Message's obj field and sends it to the ClockService's
 * dialogHandler, passing the text to that handler's thread.
 */
package com.gartania.android.queueup.ui.seckill;

import android.os.Message;

/**
 * 向服务的Handler发送消息
 */
class SendMessageTask implements Runnable {

	final ClockService service;
	private final String message;

	SendMessageTask(ClockService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.obj = message;
		service.dialogHandler.sendMessage(msg);
	}
}

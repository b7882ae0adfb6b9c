/*
 * Shows the no-network dialog on the welcome page, wiring its confirm button to the wireless
 * settings handler and its cancel button to the exit handler.
 */
package com.gartania.android.queueup.activity;

class WelcomeNetworkDialogRunnable implements Runnable {

	final WelcomePage activity;

	WelcomeNetworkDialogRunnable(WelcomePage welcomepage) {
		super();
		activity = welcomepage;
	}

	@Override
	public void run() {
		activity.dialogHelper.showTwoButtons("当前无网络，是否设置？", "确定", "取消", new WelcomeSettingsClickListener(this), new WelcomeCancelClickListener(this));
	}
}

/*
 * Runnable that, when run, makes the lottery activity request a lottery result.
 */
package com.gartania.android.queueup.ui.myinfo;

class LotteryShakeRefreshTask implements Runnable {

	LotteryShakeActivity activity;

	LotteryShakeRefreshTask(LotteryShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestLottery();
	}

}

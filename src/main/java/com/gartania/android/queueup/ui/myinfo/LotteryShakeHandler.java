/*
 * Drives the lottery animation and shows the outcome on the main thread for LotteryShakeActivity,
 * reading and writing the activity's fields directly. A what=1 message shows the next shake frame
 * and, unless the round has timed out, schedules itself again 200 ms later. A what=2 message
 * carries the lottery result, stops the pending what=1 ticks and updates the chance count. Both
 * paths end by posting a stop task after 2 s.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.ShakeLottery;
import com.gartania.android.queueup.util.AppUtils;

import java.util.Date;

class LotteryShakeHandler extends Handler{
	
	final LotteryShakeActivity activity;
	
	LotteryShakeHandler(LotteryShakeActivity shakeActivity){
		activity=shakeActivity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		// Messages arriving after the activity starts finishing are ignored.
		if(!activity.isFinishing()){
			if (msg.what == 1) {
				// Cycles through the frames: with three frames the index runs 0, 1, 2, 0, and so
				// on.
				if (activity.frameIndex < activity.shakeFrames.length - 1) {
					activity.frameIndex++;
				} else {
					activity.frameIndex = 0;
				}
				activity.middleImage.setBackgroundResource(activity.shakeFrames[activity.frameIndex]);
				// With no chances left and more than 1000 ms since the round started, the middle
				// frame is shown and a toast appears, and no further tick is scheduled.
				if (activity.chanceCount <= 0 && new Date().getTime()- activity.shakeStartTime > 1000) {
					activity.middleImage.setBackgroundResource(activity.shakeFrames[1]);
					AppUtils.showShortToast(activity,activity.getString(R.string.no_lottery_chance));
					new Handler().postDelayed(new LotteryShakeStopTaskOne(this),2000L);
				} else {
					activity.animHandler.sendEmptyMessageDelayed(1, 200L);
				}
			} else if(msg.what==2){
					activity.animHandler.removeMessages(1);
					ShakeLottery lottery=(ShakeLottery) msg.getData().getSerializable("lottery");	
					int count;
					activity.middleImage.setBackgroundResource(activity.resultFrames[0]);
					// The flag is compared as the text "true". A win shows the prize and takes the
					// remaining count from the result; any other flag shows the no-chance toast
					// and sets the count to 0.
					if("true".equals(lottery.getFlag())){
						activity.resultLayout.setBackgroundResource(R.drawable.lottery_something);
						activity.resultLayout.setVisibility(View.VISIBLE);
						activity.resultText.setVisibility(View.VISIBLE);
						activity.resultText.setText("恭喜抽中" + lottery.getLotteryName() + "\n"+ activity.getResources().getString(R.string.had_bonus));
						count = lottery.getCount();
					}else{
						count=0;
						activity.middleImage.setBackgroundResource(activity.shakeFrames[1]);
						AppUtils.showShortToast(activity,activity.getString(R.string.no_lottery_chance));
					}
					activity.chanceText.setText("剩余抽奖机会：" + count + "次");
					activity.chanceCount=count;
					new Handler().postDelayed(new LotteryShakeStopTaskTwo(this), 2000L);
			}
		}
	}
}

/*
 * Counts down and, while its activity is alive, writes the remaining time as zero-padded hours,
 * minutes and seconds into three TextViews. Each tick is also forwarded to an optional
 * TimerListener together with the stored position. On finish the listener receives the tag and the
 * position. Views, tag, position and listener can all be replaced through setters while the timer
 * runs.
 */
package com.gartania.android.queueup.ui.seckill;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 秒杀倒计时类
 */
public class SeckillCountDownTimer extends CountDownTimer {

	private final long hourMillis = 1000L * 60 * 60;// 一小时的毫秒数
	private final long minuteMillis = 1000L * 60;// 一分钟的毫秒数
	private final long secondMillis = 1000L;// 一秒的毫秒数

	private Activity activity;

	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	private Object tag;// 可以保存Listview中的索引等或者holder
	private TimerListener listener;
	private int position;
	private boolean displayEnabled = true;// 是否显示剩余时间

	private View view;

	public TimerListener getListener() {
		return this.listener;
	}

	public void setPosition(final int position) {
		this.position = position;
	}

	public void setListener(final TimerListener listener) {
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	public void setView(final View view) {
		this.view = view;
	}

	/**
	 * @param activity
	 *            所在的Activity，结束后停止倒计时
	 * @param timeInMilliseconds
	 *            倒计时总时长
	 * @param message
	 *            倒计时间隔
	 * @param hourTv
	 *            显示剩余小时的Textview
	 * @param minuteTv
	 *            显示剩余分钟的Textview
	 * @param secondTv
	 *            显示剩余秒数的Textview
	 */
	public SeckillCountDownTimer(final Activity activity,
			final long timeInMilliseconds, final long message,
			final TextView hourTv, final TextView minuteTv,
			final TextView secondTv) {
		super(timeInMilliseconds, message);
		this.hourText = hourTv;
		this.minuteText = minuteTv;
		this.secondText = secondTv;
		this.activity = activity;
	}

	/**
	 * 回调接口，监听倒计时的运作情况
	 */
	public interface TimerListener {

		/**
		 * 倒计时结束回调
		 * 
		 * @param tag 
		 * @param position 
		 */
		void onFinish2(Object tag, int position);

		/**
		 * Called on every live tick, whether or not the display is enabled, with the position
		 * given to setPosition.
		 */
		void onTick2(int position, long millisUntilFinished);
	}

	/**
	 * 倒计时正在进行
	 */
	@Override
	public void onTick(final long millisUntilFinished) {

		// A null or finishing activity cancels the countdown here instead of updating views or
		// calling the listener.
		if ((activity != null) && !activity.isFinishing()) {
			if (displayEnabled) {
				updateDisplay(millisUntilFinished);
			}

			if (listener != null) {
				listener.onTick2(position, millisUntilFinished);
			}
		} else {
			cancel();
		}
	}

	/**
	 * 倒计时结束,通过TimerListener接口回调该方法
	 */
	@Override
	public void onFinish() {

		if (listener != null) {
			listener.onFinish2(tag, position);
		}
	}

	/**
	 * 更新显示剩余时间
	 */
	private void updateDisplay(final long millisUntilFinished) {

		// Each larger unit is taken only when the remainder is strictly greater than it. Example:
		// 3,725,000 ms gives 1 hour, leaving 125,000 ms; that gives 2 minutes, leaving 5,000 ms,
		// which is 5 seconds. These are shown as 01, 02 and 05.
		long currLeftMillis = millisUntilFinished;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		// 计算剩余多少小时
		if (currLeftMillis > hourMillis) {
			hours = currLeftMillis / hourMillis;
			currLeftMillis %= hourMillis;
		}
		// 计算剩余多少分钟
		if (currLeftMillis > minuteMillis) {
			minutes = currLeftMillis / minuteMillis;
			currLeftMillis %= minuteMillis;
		}
		// 计算剩余多少秒
		seconds = currLeftMillis / secondMillis;
		// All three views must be set for anything to show; hours are not capped, so 100 hours or
		// more shows three digits.
		if (hourText != null && minuteText != null && secondText != null) {
			hourText.setText(hours < 10 ? "0" + hours : hours + "");
			minuteText.setText(minutes < 10 ? "0" + minutes : minutes + "");
			secondText.setText(seconds < 10 ? "0" + seconds : seconds + "");
		}

	}

	public boolean isDisplayEnabled() {
		return displayEnabled;
	}

	public void setDisplayEnabled(final boolean displayEnabled) {
		this.displayEnabled = displayEnabled;
	}

	public TextView getHourText() {
		return hourText;
	}

	public void setHourText(TextView hourText) {
		this.hourText = hourText;
	}

	public TextView getMinuteText() {
		return minuteText;
	}

	public void setMinuteText(TextView minuteText) {
		this.minuteText = minuteText;
	}

	public TextView getSecondText() {
		return secondText;
	}

	public void setSecondText(TextView secondText) {
		this.secondText = secondText;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}

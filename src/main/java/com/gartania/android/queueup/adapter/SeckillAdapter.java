/*
 * Shows flash-sale items with image, name, discount and price. In mode "Y" each row also shows a
 * live countdown, a sold-out state or an ended state, plus sales progress. In mode "N" each row
 * shows the start time and an alarm button. Any other mode fills only the common fields. Each
 * countdown is a SeckillCountDownTimer kept in countDowns by seckillDetailId and created once per
 * item; its own inflated layout is moved into whichever row currently shows that item, so the
 * countdown survives row recycling. Timers report back through TimerListener: onTick2 writes the
 * remaining seconds into the item's timeInterval, and onFinish2 either switches the visible row to
 * the ended look or flags the item so its next bind does. countDownOffset lines the local clock up
 * with server time. It is only computed when position 0 is bound, so earlier countdowns use an
 * offset of 0.
 */
package com.gartania.android.queueup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.ui.seckill.SeckillCountDownTimer;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品秒杀列表适配器
 * 
 */
public class SeckillAdapter extends BaseAdapter implements
		SeckillCountDownTimer.TimerListener {
	private Activity activity;
	/**
	 * Only "Y" and "N" are handled by getView.
	 */
	private String mode;
	/**
	 * Server time minus local time, in milliseconds, recomputed whenever the row at position 0 is
	 * bound.
	 */
	private long countDownOffset;
	private List<SeckillInfo> seckillInfos;
	/**
	 * Entries are removed when an item is found sold out or ended on bind; a timer that finishes
	 * on its own stays until then.
	 */
	private Map<Long, SeckillCountDownTimer> countDowns;// 秒杀倒计时对象集合
	/**
	 * Attached only in pre-start rows whose start is more than 60 seconds away.
	 */
	private View.OnClickListener buyClickListener;

	/**
	 * Returns the adapter's own list, which onTick2 and applyEndedStyle update in place.
	 */
	public List<SeckillInfo> getSeckillInfos() {
		return seckillInfos;
	}

	public SeckillAdapter(Activity activity, List<SeckillInfo> seckillInfos,
			String mode, View.OnClickListener listener) {
		this.activity = activity;
		this.seckillInfos = seckillInfos;
		this.mode = mode;
		this.buyClickListener = listener;
		countDowns = new HashMap<Long, SeckillCountDownTimer>();
	}

	@Override
	public int getCount() {
		return (seckillInfos == null) ? 0 : seckillInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return getSeckillInfo(position);
	}

	public SeckillInfo getSeckillInfo(int position) {
		return seckillInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeckillViewHolder holder;

		if (convertView == null) {
			holder = new SeckillViewHolder();

			// 获取UI组件
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.seckill_list_item, null);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.seckill_list_item_pic);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.seckill_list_item_name);
			holder.discountText = (TextView) convertView
					.findViewById(R.id.seckill_list_item_discount);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.seckill_list_item_price);
			holder.planText = (TextView) convertView
					.findViewById(R.id.seckill_list_item_plantxt);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.seckill_list_item_planbar);
			holder.timeLayout = (LinearLayout) convertView
					.findViewById(R.id.seckill_list_item_time_layout);
			holder.buyButton = (TextView) convertView
					.findViewById(R.id.seckill_list_item_buy);
			holder.soldOutImage = (ImageView) convertView
					.findViewById(R.id.seckill_list_item_pic_sold_out);
			holder.planLayout = (FrameLayout) convertView
					.findViewById(R.id.seckill_list_item_planLayout);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.seckill_list_item_starttime);

			convertView.setTag(holder);
		} else {
			holder = (SeckillViewHolder) convertView.getTag();
		}

		SeckillInfo seckillInfo = getSeckillInfo(position);
		// A null item leaves the row exactly as it was last bound.
		if (seckillInfo != null) {
			if (position == 0) {// 第一个秒杀的服务器获取到的时间作为基准
				// The server time at fetch is the end time minus the remaining seconds. Example:
				// with an end of 10:00:00 and a timeInterval of 300, the server time was 09:55:00.
				// If the phone reads 09:54:50, the offset is +10000 ms.
				long serverTime = seckillInfo.getEndTime().getTime()
						- (seckillInfo.getTimeInterval() * 1000);
				long localTime = new Date().getTime();
				countDownOffset = serverTime - localTime;
			}

			// 图片
			ImageLoaderHelper.getInstance().display(holder.picView,
					seckillInfo.getProductImage());

			// 菜品名称
			holder.nameText.setText(seckillInfo.getProductName());

			// 优惠折扣
			holder.discountText.setText(seckillInfo.getSeckillDiscount() + "折");

			// 设置价格
			holder.priceText.setText("￥" + seckillInfo.getSeckillPrice());
			if ("Y".equals(mode)) {
				// 未售罄
				if ("N".equals(seckillInfo.getSoldOutFlag())) {
					// The on-sale look is applied first so that the ended style below only needs
					// to override part of it.
					applyOnSaleStyle(holder);
					if (seckillInfo.isOverSeckill()) {
						// 已结束
						if (countDowns.get(seckillInfo.getSeckillDetailId()) != null) {
							countDowns.get(seckillInfo.getSeckillDetailId())
									.cancel();
							countDowns.remove(seckillInfo.getSeckillDetailId());
						}
						applyEndedStyle(holder, position);
					} else {
						showCountDown(holder, seckillInfo, position);
					}
				} else {
					// Sold-out items also cancel and drop any timer, so their countdown stops
					// ticking.
					if (countDowns.get(seckillInfo.getSeckillDetailId()) != null) {
						countDowns.get(seckillInfo.getSeckillDetailId())
								.cancel();
						countDowns.remove(seckillInfo.getSeckillDetailId());
					}
					applySoldOutStyle(holder);
				}

				// 设置进度条文字
				holder.planText.setText("已售" + seckillInfo.getSoldRate());

				// 设置进度条进度
				Integer salesNum = seckillInfo.getSalesNum();
				// Null sales or product counts become 0. With a max of 0, setProgress is clamped
				// and the bar stays empty.
				if (salesNum == null) {
					salesNum = 0;
				}
				Integer send = seckillInfo.getProductNum();
				if (send == null) {
					send = 0;
				}

				holder.progressBar.setMax(send);
				holder.progressBar.setProgress(salesNum);

			} else if ("N".equals(mode)) {
				applyPreStartStyle(holder, seckillInfo, position);
			}
		}
		return convertView;
	}

	/**
	 * Resets every view that the sold-out and ended styles change, since a recycled row may have
	 * carried either look.
	 */
	private void applyOnSaleStyle(SeckillViewHolder holder) {
		holder.timeLayout.setVisibility(View.VISIBLE);
		holder.progressBar.setProgressDrawable(activity.getResources()
				.getDrawable(R.drawable.seckill_planbar_have_style));
		holder.soldOutImage.setVisibility(View.GONE);
		holder.planLayout.setVisibility(View.VISIBLE);
		holder.discountText
				.setBackgroundResource(R.drawable.seckill_list_item_discount_red);
		holder.buyButton
				.setBackgroundResource(R.drawable.seckill_list_item_buy);
		holder.buyButton.setText("去抢购");
	}

	/**
	 * Hides the countdown area and shows the sold-out image, while keeping the progress area
	 * visible with the gray bar style.
	 */
	private void applySoldOutStyle(SeckillViewHolder holder) {
		holder.progressBar.setProgressDrawable(activity.getResources()
				.getDrawable(R.drawable.seckill_planbar_no_style));
		holder.timeLayout.setVisibility(View.GONE);
		holder.soldOutImage.setVisibility(View.VISIBLE);
		holder.planLayout.setVisibility(View.VISIBLE);
		holder.discountText
				.setBackgroundResource(R.drawable.seckill_list_item_discount_gray);
		holder.buyButton
				.setBackgroundResource(R.drawable.seckill_list_item_soldout);
		holder.buyButton.setText("已告罄");
	}

	/**
	 * Within 60 seconds of the start the button reads 即将开始, and at exactly 0 it reads 去抢购. Every
	 * row gets its position tag, and only items further out get the click listener.
	 */
	private void applyPreStartStyle(SeckillViewHolder holder,
			SeckillInfo seckillInfo, int position) {
		holder.timeLayout.setVisibility(View.GONE);
		holder.planLayout.setVisibility(View.GONE);
		holder.startTimeText.setVisibility(View.VISIBLE);
		holder.buyButton
				.setBackgroundResource(R.drawable.seckill_list_item_soon_buy);
		holder.startTimeText
				.setText("秒杀开始时间\n"
						+ AppUtils.formatTime(seckillInfo.getStartTime()
								.getTime(), "yyyy-MM-dd HH:mm"));
		// The button text follows the item's alarm flag: "Y" gives 取消闹钟, and anything else,
		// including null, gives 设置闹钟.
		if ("Y".equals(seckillInfo.getIsSetClock())) {
			holder.buyButton.setText("取消闹钟");
		} else {
			holder.buyButton.setText("设置闹钟");
		}
		if (seckillInfo.getTimeInterval() <= 60) {
			holder.buyButton.setTag(position);
			holder.buyButton
					.setBackgroundResource(R.drawable.seckill_list_item_buy);
			holder.buyButton.setText("即将开始");
			if (seckillInfo.getTimeInterval() == 0) {
				holder.buyButton.setText("去抢购");
			}
		} else {
			holder.buyButton.setTag(position);
			if (buyClickListener != null) {
				holder.buyButton.setOnClickListener(buyClickListener);
			}
		}
	}

	/**
	 * Besides greying the row, this marks the item as over, so a later bind takes the ended branch
	 * and starts no timer.
	 */
	private void applyEndedStyle(SeckillViewHolder holder, int position) {
		holder.progressBar.setProgressDrawable(activity.getResources()
				.getDrawable(R.drawable.seckill_planbar_no_style));
		holder.timeLayout.setVisibility(View.GONE);
		holder.discountText
				.setBackgroundResource(R.drawable.seckill_list_item_discount_gray);
		holder.buyButton
				.setBackgroundResource(R.drawable.seckill_list_item_soldout);
		holder.buyButton.setText("已结束");

		// The position can come from a timer created earlier, so it is range-checked against the
		// list as it is now.
		if (seckillInfos != null && position < seckillInfos.size()
				&& seckillInfos.get(position) != null) {
			seckillInfos.get(position).setOverSeckill(true);
		}

	}

	private void showCountDown(final SeckillViewHolder holder,
			final SeckillInfo seckillInfo, final int position) {
		View countDownLayout;
		// An existing timer is reused together with its layout, so the countdown keeps running
		// across rebinding.
		if (countDowns.get(seckillInfo.getSeckillDetailId()) == null) {
			countDownLayout = LayoutInflater.from(activity).inflate(
					R.layout.seckill_count_down_layout, null);
			TextView hourText, minuteText, secondText;
			hourText = (TextView) countDownLayout
					.findViewById(R.id.seckill_list_item_hour);
			minuteText = (TextView) countDownLayout
					.findViewById(R.id.seckill_list_item_minute);
			secondText = (TextView) countDownLayout
					.findViewById(R.id.seckill_list_item_second);
			// 设置倒计时时间：活动终止时间减去本地时间加偏移量就是相对时间间隔
			long interval = seckillInfo.getEndTime().getTime()
					- (new Date().getTime() + countDownOffset);
			// Example: an end of 10:00:00, a local time of 09:54:50 and an offset of +10000 give
			// an interval of 300000 ms, a five-minute countdown that ticks every 1000 ms. When the
			// interval is 0 or less, no timer is created or stored, but the new layout is still
			// attached below.
			if (interval > 0) {
				SeckillCountDownTimer cdt = new SeckillCountDownTimer(activity,
						interval, 1000, hourText, minuteText, secondText);
				// The timer keeps the holder and position it was created with; onFinish2 gets them
				// back as its arguments.
				cdt.setView(countDownLayout);
				cdt.setTag(holder);
				cdt.setPosition(position);
				cdt.setListener(SeckillAdapter.this);
				cdt.start();
				countDowns.put(seckillInfo.getSeckillDetailId(), cdt);
			}
		} else {
			countDownLayout = countDowns.get(seckillInfo.getSeckillDetailId())
					.getView();
		}
		// Only the child at index 1 is replaced; whatever sits at index 0 of timeLayout stays.
		if (holder.timeLayout.getChildCount() > 1) {
			holder.timeLayout.removeViewAt(1);
		}

		// A view can have only one parent, and the timer's layout may still sit in another
		// recycled row. addView would throw IllegalStateException if it were not detached first.
		if (countDownLayout.getParent() != null) {
			((ViewGroup) countDownLayout.getParent())
					.removeView(countDownLayout);
		}

		holder.timeLayout.addView(countDownLayout);
	}

	/**
	 * Cached row views; the same instance is handed to each timer as its tag.
	 */
	class SeckillViewHolder {
		/**
		 * 菜品图片
		 */
		private ImageView picView;

		/**
		 * 菜品名称
		 */
		private TextView nameText;

		/**
		 * 优惠折扣
		 */

		private TextView discountText;

		/**
		 * 优惠后价格
		 */
		private TextView priceText;

		/**
		 * 秒杀计划进度
		 */
		private ProgressBar progressBar;

		/**
		 * 秒杀计划进度标签
		 */

		private TextView planText;

		/**
		 * 抢购按钮
		 */
		private TextView buyButton;

		/**
		 * 倒计时时间
		 */
		private LinearLayout timeLayout;

		/**
		 * 商品售罄图标
		 */
		private ImageView soldOutImage;

		/**
		 * 商品秒杀进度布局容器
		 */
		private FrameLayout planLayout;

		/**
		 * 商品秒杀开始时间
		 */
		private TextView startTimeText;

	}

	/**
	 * The ended look is applied only if the row still holds this item's timer layout and its
	 * countdown area is visible. Otherwise the row has been recycled for another item, so only the
	 * model is flagged, and the next bind of this item removes the finished timer.
	 */
	@Override
	public void onFinish2(Object tag, int position) {
		SeckillViewHolder holder = (SeckillViewHolder) tag;
		if (holder != null) {
			SeckillInfo info = (seckillInfos != null && position < seckillInfos.size()) ? seckillInfos
					.get(position) : null;
			SeckillCountDownTimer cdt = (info == null) ? null : countDowns
					.get(info.getSeckillDetailId());
			if (cdt != null && cdt.getView().getParent() == holder.timeLayout
					&& holder.timeLayout.getVisibility() == View.VISIBLE) {
				applyEndedStyle(holder, position);
			} else if (info != null) {
				info.setOverSeckill(true);
			}
		}
	}

	@Override
	public void onTick2(int position, long remainTime) {
		if (seckillInfos != null && position < seckillInfos.size()
				&& seckillInfos.get(position) != null) {
			seckillInfos.get(position).setTimeInterval(remainTime / 1000);
		}
	}

}

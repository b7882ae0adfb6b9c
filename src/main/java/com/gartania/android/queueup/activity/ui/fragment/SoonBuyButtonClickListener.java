/*
 * Handles a tap on a row's action button for SeckillSoonBuyFragment: users who are not logged in
 * are sent to login, otherwise the row's remaining time and reminder flag choose between opening
 * details, deleting the stored reminder, or asking for the server time to set one.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.ui.seckill.SeckillClockProvider;
import com.gartania.android.queueup.util.AppUtils;

/**
 * 列表按钮点击：去抢购、设置闹钟或取消闹钟。
 */
class SoonBuyButtonClickListener implements View.OnClickListener {

	private final SeckillSoonBuyFragment fragment;

	SoonBuyButtonClickListener(SeckillSoonBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isLoggedIn()) {
			fragment.actionButton = (TextView) v;
			// The button's tag is parsed as the row index, and the button and index are stored on
			// the fragment for later server responses.
			fragment.selectedPosition = Integer.parseInt(v.getTag().toString());
			SeckillInfo seckillInfo = fragment.seckillList.get(fragment.selectedPosition);
			if (seckillInfo == null) {
				AppUtils.showShortToast(fragment.getActivity(), "秒杀产品信息获取失败，请重试");
				return;
			}
			// A zero or negative interval means the sale has started, so details open.
			if (seckillInfo.getTimeInterval() <= 0) {
				// 暂时是去抢购
				fragment.openSeckillDetails(seckillInfo);
			} else if ("Y".equals(seckillInfo.getIsSetClock())) {
				// 取消闹钟
				if (seckillInfo.getTimeInterval() > 60 && fragment.getActivity() != null) {
					fragment.getActivity().getContentResolver()
							.delete(SeckillClockProvider.CONTENT_URI, "seckill_detail_id =? and user_id = ?", new String[] { seckillInfo.getSeckillDetailId().toString(), AppUtils.getUserId() });
					AppUtils.showLongToast(fragment.getActivity(), "取消成功!");
					fragment.actionButton.setText("设置闹钟");
					fragment.seckillList.get(fragment.selectedPosition).setIsSetClock("N");
				} else {
					fragment.openSeckillDetails(seckillInfo);
				}
			} else {
				// 服务器时间和闹钟表的比较
				fragment.requestServiceTime();
			}
		} else {
			AppUtils.showShortToast(fragment.getActivity(), "请登录!");
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			// Code 10 matches REQUEST_LOGIN, so a successful login resyncs reminder flags in
			// onActivityResult.
			fragment.startActivityForResult(intent, 10);
		}
	}
}

/*
 * Closes the order-details dialog, then sends the coupon-update request for the loaded order as
 * request type 8, using orderInfo's id and type with the activity's userId.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class OrderDetailsActionListener implements View.OnClickListener {

	final MyOrderDetailsActivity activity;

	OrderDetailsActionListener(MyOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();
		// orderInfo must already be set; it is dereferenced without a null check.
		RequestParams params = QueueApplication.requestApi
				.updateOrderCoupon(activity.orderInfo.getOrderId(), activity.userId,
						activity.orderInfo.getOrderType());
		activity.sendRequest(params, 8); // 没网的点击事件的点击重新加载
	}
}

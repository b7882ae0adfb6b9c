/*
 * Retry handler for MyOrderDetailsActivity: closes its dialog and sends the order-payment query
 * again as request type 6, built from the activity's orderId and userId.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class OrderByIdClickListener implements View.OnClickListener {

	final MyOrderDetailsActivity activity;

	OrderByIdClickListener(MyOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();
		// Long.parseLong throws NumberFormatException if orderId is null or not numeric, and
		// nothing here catches it.
		RequestParams params = QueueApplication.requestApi
				.queryOrderPayment(Long.parseLong(activity.orderId), activity.userId);
		activity.sendRequest(params, 6); // 没网的点击事件的点击重新加载
	}

}

/*
 * Closes the order-details dialog and sends the order-detail query again as request type 1, for
 * the id held in the activity's orderInfo.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class OrderQueryClickListener implements View.OnClickListener {

	final MyOrderDetailsActivity activity;

	OrderQueryClickListener(MyOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();
		// Any exception, such as a non-numeric id or a null orderInfo, is swallowed, so the click
		// then only closes the dialog.
		try {
			long orderId = Long.parseLong(activity.orderInfo.getOrderId());
			RequestParams params = QueueApplication.requestApi
					.queryOrderDetail(orderId);
			activity.sendRequest(params, 1); // 没网的点击事件的点击重新加载
		} catch (Exception e) {
		}
	}
}

/*
 * Opens order details for a tapped row of the regular order list and waits for the result with
 * request code 100. It sends the order id, with the send-cost flag false and button flag 2.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.MyOrderInfo;

class MyNomalOrderItemClickListener implements AdapterView.OnItemClickListener {

	MyNomalOrderActivity activity;

	MyNomalOrderItemClickListener(MyNomalOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedView = view;
		// One is subtracted for the header row, so list position 3 reads orders index 2; the same
		// adjusted index is kept on the activity.
		activity.selectedPosition = position - 1;
		// 头部属于ListView的Item
		Intent intent = new Intent();
		intent.putExtra("orderId",
				((MyOrderInfo) activity.orders.get(activity.selectedPosition)).getOrderId());
		intent.setClass(activity, MyOrderDetailsActivity.class);
		// 外卖订单为true，普通订单为false
		intent.putExtra("showSendCost", false);
		intent.putExtra("showBtnFlag", 2);
		activity.startActivityForResult(intent, 100);
	}

}

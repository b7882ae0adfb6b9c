/*
 * Opens order details for a tapped takeout order and waits for the result with request code 100.
 * It sends the order id, with the send-cost flag true and button flag 1.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.MyOrderInfo;

class MyTakeoutOrderItemClickListener implements AdapterView.OnItemClickListener {

	MyTakeoutOrderActivity activity;

	MyTakeoutOrderItemClickListener(MyTakeoutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedView = view;
		// One is subtracted for the header row, so list position 1 reads orders index 0; the
		// adjusted index is also kept on the activity.
		activity.selectedPosition = position - 1;
		// 头部属于ListView的Item
		Intent intent = new Intent();
		intent.setClass(activity, MyOrderDetailsActivity.class);
		intent.putExtra("orderId",
				((MyOrderInfo) activity.orders.get(activity.selectedPosition)).getOrderId());
		// 外卖订单为true，普通订单为false
		intent.putExtra("showSendCost", true);
		intent.putExtra("showBtnFlag", 1);
		activity.startActivityForResult(intent, 100);
	}

}

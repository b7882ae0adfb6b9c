/*
 * Opens MyOrderDetailsActivity for a tapped room order, always with showSendCost false and
 * showBtnFlag 3, and starts it for result with code 100.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 定房订单列表单项点击监听
 */
class RoomOrderItemClickListener implements AdapterView.OnItemClickListener {

	final MyRoomOrderActivity activity;

	RoomOrderItemClickListener(MyRoomOrderActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedView = view; // 被点击的订单项View，刷新订单状态用
		// Shifted down by one before indexing orders: position 1 maps to orders.get(0). The view
		// is kept so its status can be refreshed afterwards.
		activity.selectedPosition = position - 1;
		Intent intent = new Intent();
		// 订单id发送到订单详情页查询用
		intent.putExtra(
				"orderId",
				activity.orders.get(activity.selectedPosition)
						.getOrderId());
		intent.setClass(activity, MyOrderDetailsActivity.class);
		intent.putExtra("showSendCost", false); // 是否显示配送费
		intent.putExtra("showBtnFlag", 3); // 底部是哪个按钮
		activity.startActivityForResult(intent, 100);
	}
}

/*
 * Turns a tap in the pay-for-others order list into a detail-screen launch. It looks up the tapped
 * order, picks the target activity and its extras by order type, and starts it for result with
 * request code 100. The tapped index is stored on the activity as selectedPosition, so it is still
 * available when the result returns.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.ui.groupshop.GroupOrderDetailsActivity;

/**
 * 代付订单单项点击监听器
 */
class OtherPayOrderItemClickListener implements AdapterView.OnItemClickListener {

	final MyOtherPayOrderActivity activity;

	OtherPayOrderItemClickListener(MyOtherPayOrderActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is shifted down by one before indexing orders: position 3 selects
		// orders.get(2), and position 0 gives -1, which makes get() throw.
		activity.selectedPosition = position - 1;
		MyOrderInfo order = activity.orders.get(activity.selectedPosition); // 获取订单信息
		Intent intent = new Intent();
		intent.putExtra("orderId", order.getOrderId()); // 订单id发送到订单详情页查询用
		intent.setClass(activity, MyOrderDetailsActivity.class);
		// 根据不同的订单类型进行界面跳转
		if ("TAKEAWAY".equals(order.getOrderType())) { // 外卖订单
			intent.putExtra("showSendCost", true); // 是否显示配送费
			intent.putExtra("showBtnFlag", 1); // 底部是哪个按钮
		} else if ("REPAST".equals(order.getOrderType())) { // 店内用餐
			intent.putExtra("showSendCost", false); // 是否显示配送费
			intent.putExtra("showBtnFlag", 2); // 底部是哪个按钮
		} else if ("ROOM".equals(order.getOrderType())) { // 定房
			intent.putExtra("showSendCost", false); // 是否显示配送费
			intent.putExtra("showBtnFlag", 3); // 底部是哪个按钮
		} else if ("GROUP_PURCHASE".equals(order.getOrderType())) { // 团购
			intent.setClass(activity, GroupOrderDetailsActivity.class);
			intent.putExtra("groupPurchaseOrderId", Long.parseLong(order.getOrderId()));
			intent.putExtra("orderState", order.getState());
			intent.putExtra("isShowBtn", true); // 是否显示支付"我要代付"按钮
		}
		// Set for every type. An unrecognised type still opens MyOrderDetailsActivity, but without
		// showSendCost or showBtnFlag.
		intent.putExtra("isOtherPay", true); // 标记为代付
		activity.startActivityForResult(intent, 100);
	}
}

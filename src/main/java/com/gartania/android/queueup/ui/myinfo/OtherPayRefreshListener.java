/*
 * Retry handler for MyOtherPayOrderActivity: hides the empty view, shows the loading dialog, then
 * reloads orders for userId at the current pageIndex, without resetting the page.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

/**
 * 无网络点击重新加载事件
 */
class OtherPayRefreshListener implements View.OnClickListener {

	final MyOtherPayOrderActivity activity;

	OtherPayRefreshListener(MyOtherPayOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.hide(); // 隐藏无网络提示框
		LoadingDialog.showDialog(activity, true);// 展示加载框
		activity.loadOrders(activity.userId,
				activity.pageIndex); // 加载全部订单信息
	}
}

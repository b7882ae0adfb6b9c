/*
 * Retry click for MyRoomOrderActivity: hides statusDialog, shows the loading dialog, and reloads
 * orders for userId at the activity's current page.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

/**
 * 定房订单列表顶部无网络点击重新加载监听器
 */
class RoomOrderRefreshListener implements View.OnClickListener {

	final MyRoomOrderActivity activity;

	RoomOrderRefreshListener(MyRoomOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.statusDialog.hide(); // 隐藏无网络提示框
		LoadingDialog.showDialog(activity, true);
		activity.loadOrders(activity.userId,
				activity.page);
	}
}

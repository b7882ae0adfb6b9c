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
		activity.statusDialog.hideTip(); // 隐藏无网络提示框
		LoadingDialog.showDialog(activity, true);// 展示加载框
		MyOtherPayOrderActivity.loadOrders(activity, activity.userId,
				activity.page); // 加载全部订单信息
	}
}

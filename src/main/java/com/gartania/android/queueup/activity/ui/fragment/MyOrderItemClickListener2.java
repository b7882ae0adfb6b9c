/*
 * Opens the order details screen for a tapped order row, choosing extras from the order type and
 * waiting for a result on the fragment.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class MyOrderItemClickListener2 implements AdapterView.OnItemClickListener {
	final MyOrderListFragment fragment;

	MyOrderItemClickListener2(MyOrderListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing, so row 1 maps to orders index 0;
		// the index is stored on the fragment.
		fragment.selectedIndex = position - 1;
		MyOrderInfo order = fragment.orders.get( fragment.selectedIndex);
		Intent intent = new Intent();
		intent.putExtra("orderId", order.getOrderId());
		intent.setClass(fragment.getActivity(), MyOrderDetailsActivity.class);
		// TAKEAWAY sends showSendCost true and showBtnFlag 1, REPAST false and 2, ROOM false and
		// 3; any other type gets neither extra.
		if("TAKEAWAY".equals(order.getOrderType())) {
			intent.putExtra("showSendCost", true);
			intent.putExtra("showBtnFlag", 1);
		} else if("REPAST".equals(order.getOrderType())) {
			intent.putExtra("showSendCost", false);
			intent.putExtra("showBtnFlag", 2);
		} else if("ROOM".equals(order.getOrderType())) {
			intent.putExtra("showSendCost", false);
			intent.putExtra("showBtnFlag", 3);
		}
		intent.putExtra("isOtherPay", true);
		// Started from the fragment, so result code 100 comes back to the fragment's
		// onActivityResult.
		fragment.startActivityForResult(intent, 100);
	}
}

/*
 * Opens the details screen for a tapped order and records which row was tapped, so the fragment
 * can update it when a result comes back.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class MyOrderItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MyOrderFragment fragment;

	MyOrderItemClickListener(MyOrderFragment paramMyOrderFragment) {
		this.fragment = paramMyOrderFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.fragment.selectedView = view;
		// List positions are offset by one against orders, so position 1 maps to orders index 0.
		this.fragment.selectedPosition = (position - 1);
		Intent intent = new Intent();
		intent.putExtra("orderId",
				this.fragment.orders.get(this.fragment.selectedPosition)
						.getOrderId());
		intent.setClass(this.fragment.getActivity(),
				MyOrderDetailsActivity.class);
		intent.putExtra("showSendCost", false);
		intent.putExtra("showBtnFlag", 2);
		// Request code 100 matches orderRequestCode, which onActivityResult checks.
		this.fragment.startActivityForResult(intent, 100);
	}
}

/*
 * Opens the detail screen of the paid order on any item tap: group purchases go to
 * GroupOrderDetailsActivity with state P, other orders to MyOrderDetailsActivity with the order id
 * and a showBtnFlag; both get isShowBtn false.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gartania.android.queueup.ui.groupshop.GroupOrderDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class PaySuccessItemClickListener implements OnItemClickListener {
	final PaySuccessActivity activity;

	PaySuccessItemClickListener(PaySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		if("GROUP_PURCHASE".equals(this.activity.orderType)){
			intent.setClass(this.activity, GroupOrderDetailsActivity.class);
			// A null orderSeq leaves out groupPurchaseOrderId; otherwise it is sent as a Long.
			if(this.activity.orderSeq!=null){
				intent.putExtra("groupPurchaseOrderId", Long.valueOf(this.activity.orderSeq));
			}
			intent.putExtra("orderState", "P");
		} else {
			intent.setClass(this.activity, MyOrderDetailsActivity.class);
			intent.putExtra("orderId", this.activity.orderSeq);
			// showBtnFlag is the orderTypeFlag int extra of the intent that started this activity,
			// or 0 when that extra is missing.
			intent.putExtra("showBtnFlag", this.activity.getIntent().getIntExtra("orderTypeFlag", 0));
			// Only takeaway orders get showSendCost.
			if("TAKEAWAY".equals(this.activity.orderType)) {
				intent.putExtra("showSendCost", true);
			}
		}
		intent.putExtra("isShowBtn", false);
		this.activity.startActivity(intent);
	}
}

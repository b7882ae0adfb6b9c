/*
 * Opens the detail screen of the order being paid when any list item is tapped, whichever item it
 * is. Group purchases go to GroupOrderDetailsActivity with state WP; other orders go to
 * MyOrderDetailsActivity with the order id and orderTypeCode as showBtnFlag.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gartania.android.queueup.ui.groupshop.GroupOrderDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class OrderItemClickListener implements OnItemClickListener {
	final PayOfChargresActivity activity;

	OrderItemClickListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		if("GROUP_PURCHASE".equals(this.activity.orderTypeFlag)) {
			intent.setClass(this.activity, GroupOrderDetailsActivity.class);
			// A null orderSeq leaves out groupPurchaseOrderId; otherwise it is sent as a Long.
			if(this.activity.orderSeq!=null){
				intent.putExtra("groupPurchaseOrderId", Long.valueOf(this.activity.orderSeq));
			}
			intent.putExtra("orderState", "WP");
		} else {
			intent.setClass(this.activity, MyOrderDetailsActivity.class);
			intent.putExtra("orderId", this.activity.orderSeq);
			intent.putExtra("showBtnFlag", this.activity.orderTypeCode);
			// Only takeaway orders get showSendCost.
			if("TAKEAWAY".equals(this.activity.orderTypeFlag)) {
				intent.putExtra("showSendCost", true);
			}
		}
		// Both target screens receive isShowBtn false.
		intent.putExtra("isShowBtn", false);
		this.activity.startActivity(intent);
	}
}

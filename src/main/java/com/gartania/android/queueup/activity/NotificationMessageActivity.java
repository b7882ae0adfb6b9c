/*
 * Shows a notification's title and message from intent extras. When an order id is present, a
 * button opens that order's details, with the target screen and its extras chosen by the order
 * type. After launching the details screen the activity finishes itself.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartania.android.queueup.ui.groupshop.GroupOrderDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

public class NotificationMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private Button actionButton;
	private String orderId;
	private String orderType;
	private String orderState;
	private boolean isOtherPay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notification_message);
		this.titleView = (TextView) this.findViewById(R.id.header_title_show);
		messageView = (TextView) this.findViewById(R.id.notification_message);
		actionButton = (Button) this.findViewById(R.id.notification_btn);
		actionButton.setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		String contentText = getIntent().getStringExtra("message");
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getStringExtra("orderType");
		orderState = getIntent().getStringExtra("orderState");
		isOtherPay = getIntent().getBooleanExtra("isOtherPay",false);

		// Without an order id there is nothing to open, so the button is hidden.
		if (orderId == null || "".equals(orderId)) {
			actionButton.setVisibility(View.GONE);
		}

		titleView.setText(title);
		messageView.setText(contentText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notification_btn:
			Intent intent = new Intent(this, MyOrderDetailsActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("isNotificationIntent", true);
			intent.putExtra("isOtherPay",isOtherPay);
			// REPAST, TAKEAWAY and ROOM open MyOrderDetailsActivity with showBtnFlag 2, 1 and 3,
			// and only TAKEAWAY shows the send cost. GROUP_PURCHASE switches the target to
			// GroupOrderDetailsActivity. Any other type opens MyOrderDetailsActivity with only the
			// common extras.
			if ("REPAST".equals(orderType)) {
				intent.putExtra("showBtnFlag", 2);
				intent.putExtra("showSendCost", false);
			} else if ("TAKEAWAY".equals(orderType)) {
				intent.putExtra("showBtnFlag", 1);
				intent.putExtra("showSendCost", true);
			} else if ("ROOM".equals(orderType)) {
				intent.putExtra("showBtnFlag", 3);
				intent.putExtra("showSendCost", false);
			} else if ("GROUP_PURCHASE".equals(orderType)) {
				intent.setClass(this,GroupOrderDetailsActivity.class);
				if (orderId != null) {
					// Long.valueOf throws NumberFormatException if the order id is not numeric.
					intent.putExtra("groupPurchaseOrderId",Long.valueOf(orderId));
				}
				intent.putExtra("orderState", orderState);
			}
			this.startActivity(intent);
			// Finishing means that Back from the details screen does not return to this
			// notification.
			this.finish();
			break;
		}
	}
}

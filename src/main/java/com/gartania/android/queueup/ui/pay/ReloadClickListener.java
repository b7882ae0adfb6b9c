/*
 * Runs refundIfNeeded and then backToOrder on the payment activity when clicked, the same sequence
 * RetryClickListener uses.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadClickListener implements OnClickListener {
	final PayOfChargresActivity activity;

	ReloadClickListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.refundIfNeeded();
		this.activity.backToOrder();
	}
}

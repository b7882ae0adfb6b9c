/*
 * Mirrors the OrderView's state onto the view with id theviewstay, looked up on each call: VISIBLE
 * when the order view shows, GONE when it hides.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.widgets.OrderView;

class SellerOrderViewListener implements OrderView.OrderViewCallback {
	final SellerDetailActivity activity;

	SellerOrderViewListener(SellerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow() {
		activity.findViewById(R.id.theviewstay).setVisibility(View.VISIBLE);
	}

	@Override
	public void onHide() {
		activity.findViewById(R.id.theviewstay).setVisibility(View.GONE);
	}
}

/*
 * Retry handler for coupons: it hides the empty-state view, then reloads the page number the
 * activity currently holds.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyCouponRefreshClickListener implements View.OnClickListener {

	MyCouponActivity activity;

	MyCouponRefreshClickListener(MyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyStateView.hide();
		activity.loadCoupons(activity.pageNumber);
	}

}

/*
 * Shows DirectBuyActivity's coupon input area while the checkbox is checked and hides it when
 * unchecked.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.widget.CompoundButton;

class CouponCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DirectBuyActivity activity;

	CouponCheckListener(DirectBuyActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// 0 and 8 are View.VISIBLE and View.GONE, so an unchecked box also frees the area's space.
		int visibility = isChecked ? 0 : 8;
		this.activity.couponLayout.setVisibility(visibility);
	}
}

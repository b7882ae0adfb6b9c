/*
 * Applies a choice from the popularity panel as the food filter, then reloads the first page of 20
 * merchants.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.custview.ViewRight;

class MerchantSearchSortListener implements ViewRight.RightSelectCallback {
	final MerchantSearchListActivity activity;

	MerchantSearchSortListener(MerchantSearchListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRightSelected(String cValue, String cSubValue) {
		// Unlike the middle and right filter listeners, this one makes no network check, so the
		// load is attempted even when offline.
		activity.districtId = "";
		activity.merchantName = "";
		activity.selectTab(activity.popularityView, null, cSubValue, cValue, "");
		activity.filterFood = cValue;
		activity.pageIndex = 0;
		activity.refreshing = true;
		activity.loadMerchants(activity.pageIndex, 20, true);
	}
}

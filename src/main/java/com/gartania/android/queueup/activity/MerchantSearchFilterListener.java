/*
 * Applies a choice from the middle filter view: it clears the district and name criteria, updates
 * the tab, and when online reloads merchants from page 0 using the chosen category and
 * subcategory.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MerchantSearchFilterListener implements ViewMiddle.FilterSelectCallback {
	final MerchantSearchListActivity activity;

	MerchantSearchFilterListener(MerchantSearchListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFilterSelected(String category, String sub, String cSubValue, String cValue) {
		//修改菜品展示结果
		activity.districtId = "";
		activity.merchantName = "";
		activity.selectTab(activity.middleView, category, sub, cSubValue, cValue);
		
		// Offline, only a timeout toast is shown; the tab label has already changed, but the
		// category filters keep their old values.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			AppUtils.showShortToast(activity,
					activity.getString(R.string.time_out));
		} else {
			activity.filterCategory = cValue;
			activity.filterSubCategory = cSubValue;
			// pageIndex and refreshing are reset before the call, so the load of 20 merchants
			// starts again from the first page.
			activity.pageIndex = 0;
			activity.refreshing = true;
			activity.loadMerchants(activity.pageIndex, 20, true);
		}
	}
}

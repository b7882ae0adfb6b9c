/*
 * Applies a choice from the food-type right panel: it clears district and name, updates the tab,
 * and when online sets the area and sort filters and reloads merchants from page 0.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MerchantSearchRightListener implements ViewRight.RightSelectCallback {
	final MerchantSearchListActivity activity;

	MerchantSearchRightListener(MerchantSearchListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRightSelected(String cValue, String cSubValue) {
		activity.districtId = "";
		activity.merchantName = "";
		activity.selectTab(activity.foodTypeView, null, cSubValue, cValue, "");
		
		// Offline, only a timeout toast appears and the filters and page stay as they were.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			AppUtils.showShortToast(activity,
					activity.getString(R.string.time_out));
		} else {
			// The value "101000" clears both area and sort; any other value becomes the sort, and
			// the area is taken from the activity's paraConfig.
			if (!"101000".equals(cValue)) {
				activity.filterArea = activity.paraConfig.getParamValue();
				activity.filterSort = cValue;
			} else {
				activity.filterArea = "";
				activity.filterSort = "";
			}
			// The reset to page 0 with refreshing set makes the load of 20 start over.
			activity.pageIndex = 0;
			activity.refreshing = true;
			activity.loadMerchants(activity.pageIndex, 20, true);
		}
	}
}

/*
 * Handles a choice in the middle filter view. It relabels the tab, records the food type and
 * average cost IDs, and, when the network is up, reloads merchants from page 0 in pages of 20.
 */
package com.gartania.android.queueup.ui.outside;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MiddleSelectListener implements ViewMiddle.FilterSelectCallback {
	final TakeOutListActivity a;
	MiddleSelectListener(TakeOutListActivity a) {
		this.a = a;
	}
	
	@Override
	public void onFilterSelected(String distId,String distVal,String acstId,String pcsnId) {
		
		a.onTabSelected(a.tabView, distId, distVal, acstId, pcsnId);
		
		// Both IDs are stored before the network check, so a later refresh still uses them even if
		// this request is skipped while offline.
		a.foodTypeId = pcsnId;
		a.averageCostId = acstId;
		if (!NetworkUtils.isNetworkAvailable(a)) {
			AppUtils.showShortToast(a, a
					.getString(R.string.time_out));
			return;
		}
		a.pageIndex = 0;
		a.refreshing = true;
		a.requestMerchants(a.pageIndex, 20, true);
	}
}

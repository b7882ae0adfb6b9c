/*
 * Applies a sort choice from the right-hand filter. It relabels averageView and, only when the
 * network is available, stores t as sortOrder and reloads merchants from page 0 in pages of 20.
 */
package com.gartania.android.queueup.ui.outside;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RightFilterListener implements ViewRight.RightSelectCallback {
	final TakeOutListActivity a;
	RightFilterListener(TakeOutListActivity a) {
		this.a = a;
	}
	
	@Override
	public void onRightSelected(String t,String val) {
		
		a.onTabSelected(a.averageView, null, val, t, "");
		if (!NetworkUtils.isNetworkAvailable(a)) {
			AppUtils.showShortToast(a, a
					.getString(R.string.time_out));
			return;
		}
		// Unlike the middle filter, the choice is saved only after the network check, so an
		// offline tap changes the label but leaves sortOrder as it was.
		a.sortOrder = t;
		a.pageIndex = 0;
		a.refreshing = true;
		a.requestMerchants(a.pageIndex, 20, true);
	}
}

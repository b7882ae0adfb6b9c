/*
 * Applies a filter choice from a ViewMiddle to a CouponListFragment. It always calls updateTab
 * with all four values first. Only when a network is available does it store the district and
 * order ids, set refreshing and call onRefresh; otherwise a no_net toast is shown and nothing
 * reloads.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.NetworkUtils;
import com.gartania.android.queueup.util.AppUtils;

class OrderConfirmListener implements ViewMiddle.FilterSelectCallback {

	final CouponListFragment fragment;

	OrderConfirmListener(CouponListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFilterSelected(String filter, String sort, String orderId, String districtId) {		
		fragment.updateTab(fragment.middleView, filter, sort, orderId, districtId);
		if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.no_net));
			
		} else {
			fragment.districtId = districtId;
			fragment.orderBy = orderId;
			fragment.refreshing = true;
			fragment.onRefresh();
		}
	}

}

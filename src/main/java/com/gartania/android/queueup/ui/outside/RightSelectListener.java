/*
 * Applies a district choice from the right-hand view. It relabels foodTypeView and, when online,
 * sets the district fields and reloads merchants from page 0 in pages of 20.
 */
package com.gartania.android.queueup.ui.outside;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RightSelectListener implements ViewRight.RightSelectCallback {
	final TakeOutListActivity a;
	RightSelectListener(TakeOutListActivity a) {
		this.a = a;
	}
	
	@Override
	public void onRightSelected(String t,String val) {
		a.onTabSelected(a.foodTypeView, null, val, t, "");
		if (!NetworkUtils.isNetworkAvailable(a)) {
			AppUtils.showShortToast(a, a
					.getString(R.string.time_out));
			return;
		}
		// The value "101000" empties both district fields. Any other t becomes the sub-district,
		// with the parent district taken from paraConfig's parameter value.
		if (!"101000".equals(t)) {
			a.districtId = a.paraConfig.getParamValue();
			a.subDistrictId=t;
		}else{
			a.districtId = "";
			a.subDistrictId = "";
		}
		a.pageIndex = 0;
		a.refreshing = true;
		a.requestMerchants(a.pageIndex, 20, true);
	}

}

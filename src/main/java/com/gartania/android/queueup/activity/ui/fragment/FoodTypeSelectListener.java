/*
 * Applies a food-type choice to CouponListFragment2: it retitles the food-type tab, sets the
 * food-type filter fields and reloads the list from page one.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class FoodTypeSelectListener implements ViewRight.RightSelectCallback {
    final CouponListFragment2 fragment;

    FoodTypeSelectListener(final CouponListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightSelected(String sortValue, String sortDesc) {
        // With a null keyword the tab always shows sortDesc.
        fragment.updateTabText(fragment.foodTypeView, null, sortDesc, sortValue, "");
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.time_out));
            return;
        } else {
            // 101000 empties both fields; any other value sends paraConfig's param value as
            // foodType and the choice as foodTypeId, so paraConfig must be set, as it is whenever
            // this tab exists.
            if (!"101000".equals(sortValue)) {
                fragment.foodType = fragment.paraConfig.getParamValue();
                fragment.foodTypeId = sortValue;
            } else {
                fragment.foodType = "";
                fragment.foodTypeId = "";
            }
            fragment.needRefresh = true;
            fragment.onRefresh();
        }
    }
}

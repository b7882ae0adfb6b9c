/*
 * Applies a sub-type choice to CouponListFragment: it retitles the food-type tab through
 * updateTab, sets typeId and searchKey, marks refreshing and calls onRefresh.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class SubTypeSelectListener implements ViewRight.RightSelectCallback {
    final CouponListFragment fragment;

    SubTypeSelectListener(final CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightSelected(String sortValue, String sortDesc) {
        fragment.updateTab(fragment.foodTypeView, null, sortDesc, sortValue, "");
        // Without a network a toast is shown and the fields and list stay as they were.
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.time_out));
            return;
        } else {
            // 101000 clears both fields; other values take typeId from paraConfig and searchKey
            // from the selection.
            if (!"101000".equals(sortValue)) {
                fragment.typeId = fragment.paraConfig.getParamValue();
                fragment.searchKey = sortValue;
            } else {
                fragment.typeId = "";
                fragment.searchKey = "";
            }
            fragment.refreshing = true;
            fragment.onRefresh();
        }
    }
}

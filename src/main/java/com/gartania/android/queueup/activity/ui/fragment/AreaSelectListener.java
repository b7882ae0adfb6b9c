/*
 * Applies an area choice from the area filter tab to CouponListFragment2: it retitles the tab,
 * then stores the chosen area and reloads the list from page one.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class AreaSelectListener implements ViewMiddle.FilterSelectCallback {
    final CouponListFragment2 fragment;

    AreaSelectListener(final CouponListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterSelected(String citySortValue, String citySortDesc,String sortDesc, String sortValue) {
        fragment.updateTabText(fragment.areaView, citySortValue, citySortDesc,sortDesc, sortValue);
        // Without a network the area fields stay unchanged and no request is sent, though the tab
        // title has already been updated.
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.no_net));
        } else {
            fragment.areaId = sortValue;
            fragment.areaName = sortDesc;
            fragment.needRefresh = true;
            fragment.onRefresh();
        }
    }
}

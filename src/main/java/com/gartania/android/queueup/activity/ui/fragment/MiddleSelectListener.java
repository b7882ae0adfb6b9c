/*
 * Handles a choice in DiscountListFragment's area filter. It retitles the area tab from the two
 * selection names and, when a network is available, stores the area and reloads from page one.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MiddleSelectListener implements ViewMiddle.FilterSelectCallback {

    final DiscountListFragment fragment;

    MiddleSelectListener(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }
    
    @Override
    public void onFilterSelected(String secSelectName, String firstSelectName,
            String code, String id) {
        // The second-level name is passed as applyFilter's text, so it becomes the tab title when
        // the first-level name is the select-all literal.
        fragment.applyFilter(fragment.middleView, secSelectName, firstSelectName, code, id);
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.time_out));

        } else {
            fragment.areaId = id;
            fragment.areaName = code;
            fragment.refreshing = true;
            fragment.onRefresh();
        }
    }
}

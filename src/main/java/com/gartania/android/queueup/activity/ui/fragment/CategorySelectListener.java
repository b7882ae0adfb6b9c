/*
 * Handles a choice in DiscountListFragment's category filter. It retitles the category tab and,
 * when a network is available, stores the chosen category and reloads from page one.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class CategorySelectListener implements
        ViewRight.RightSelectCallback {

    final DiscountListFragment fragment;

    CategorySelectListener(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }

    @Override
    public void onRightSelected(String code, String showText) {
        fragment.applyFilter(fragment.categoryView, null, showText, code, "");
        // The tab title changes even offline; the filter fields and the reload wait for a network,
        // so the list keeps its old category.
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            AppUtils.showShortToast(fragment.getActivity(), fragment.getString(R.string.time_out));

        } else {
            // Code "101000" clears both category fields; any other code stores paraConfig's
            // parameter value, with the code as categoryId.
            if (!"101000".equals(code)) {
                fragment.categoryValue = fragment.paraConfig.getParamValue();
                fragment.categoryId = code;
            } else {
                fragment.categoryValue = "";
                fragment.categoryId = "";
            }
            fragment.refreshing = true;
            fragment.onRefresh();
        }

    }
}

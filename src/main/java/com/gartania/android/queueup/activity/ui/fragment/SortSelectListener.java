/*
 * Applies a choice from the sort filter: it retitles the sort tab, stores the code as sortId and
 * reloads from the first page.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.custview.ViewRight;

class SortSelectListener implements
        ViewRight.RightSelectCallback {

    final DiscountListFragment fragment;
    
    @Override
    public void onRightSelected(String code, String showText) {
        fragment.applyFilter(fragment.sortView, null, showText, code, "");
        // Unlike the area and category listeners, this one does no network check before reloading.
        fragment.sortId = code;
        fragment.refreshing = true;
        fragment.onRefresh();
    }

    SortSelectListener(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }
}

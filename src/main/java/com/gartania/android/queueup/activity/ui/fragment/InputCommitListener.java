/*
 * Reacts to a choice in CouponListFragment2's right-hand selection panel. It writes the chosen
 * name and value into the popularity tab, stores the value as sortType, sets needRefresh and then
 * calls onRefresh, so both fields are already set when the refresh starts.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.custview.ViewRight;

class InputCommitListener implements ViewRight.RightSelectCallback {
    final CouponListFragment2 fragment;

    InputCommitListener(CouponListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightSelected(String value, String name) {
        fragment.updateTabText(fragment.popularityView, null, name, value, "");
        fragment.sortType = value;
        fragment.needRefresh = true;
        fragment.onRefresh();
    }
}

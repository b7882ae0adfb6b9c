/*
 * Reacts to a choice in CouponListFragment's right-hand selection panel. It writes the chosen name
 * and value into the popularity tab, stores the value as subType, sets refreshing and then calls
 * onRefresh, so both fields are already set when the refresh starts.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.gartania.android.queueup.custview.ViewRight;

class PanelInputCommitListener implements ViewRight.RightSelectCallback {
    final CouponListFragment fragment;

    PanelInputCommitListener(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightSelected(String value, String name) {
        fragment.updateTab(fragment.popularityView, null, name, value, "");
        fragment.subType = value;
        fragment.refreshing = true;
        fragment.onRefresh();
    }
}

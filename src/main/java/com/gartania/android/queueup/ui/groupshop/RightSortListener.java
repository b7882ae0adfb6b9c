/*
 * Handles a sort choice by relabelling the popularity tab, storing the key as sortType and
 * reloading shops from page 0, with no network check.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.gartania.android.queueup.custview.ViewRight;

class RightSortListener implements ViewRight.RightSelectCallback {
    final GroupShopActivity activity;

    RightSortListener(GroupShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightSelected(String key, String value) {
        activity.updateFilterTab(activity.popularityView, null, value, key, "");

        activity.sortType = key;
        activity.pageIndex = 0;
        activity.loadShops(activity.pageIndex, true);
    }
}

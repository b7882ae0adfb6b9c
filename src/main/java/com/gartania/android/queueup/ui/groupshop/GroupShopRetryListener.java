/*
 * Retry handler for the group shop list: hides the empty view, re-enables pull-to-refresh, then
 * reloads shops from the activity's current page index.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupShopRetryListener implements View.OnClickListener {
    final GroupShopActivity activity;

    GroupShopRetryListener(GroupShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyView.hide();
        activity.shopListView.setPullRefreshEnable(true);
        activity.loadShops(activity.pageIndex, true);
    }
}

/*
 * Retry click handler for the order list: re-enables pull-to-refresh, hides the empty view, then
 * reloads orders for the activity's current state and page index.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupOrderListRefreshListener implements View.OnClickListener {
    final GroupOrderListActivity activity;

    GroupOrderListRefreshListener(GroupOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.orderListView.setPullRefreshEnable(true);
        activity.emptyView.hide();
        activity.loadOrders(activity.state, activity.pageIndex, true);
    }
}

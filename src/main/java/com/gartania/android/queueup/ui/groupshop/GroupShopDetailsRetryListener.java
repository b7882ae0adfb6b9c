/*
 * Retry handler for the shop details screen: hides the empty-data view first, then sends the
 * product info request again.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupShopDetailsRetryListener implements View.OnClickListener {
    final GroupShopDetailsActivity activity;

    GroupShopDetailsRetryListener(GroupShopDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyDataView.hide();
        activity.requestProductInfo();
    }
}

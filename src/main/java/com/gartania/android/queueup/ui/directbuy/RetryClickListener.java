/*
 * Retry button on the order list's state view: hides the view and reloads the current page with
 * the loading dialog shown.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DirectBuyOrderActivity activity;

    RetryClickListener(DirectBuyOrderActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.stateView.hide();
        DirectBuyOrderActivity.requestOrders(this.activity, this.activity.pageIndex, true);
    }
}

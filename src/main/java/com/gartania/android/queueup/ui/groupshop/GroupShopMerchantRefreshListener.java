/*
 * Retry handler for the merchant screen: hides the tip view and reloads the merchant page at the
 * activity's current page number.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupShopMerchantRefreshListener implements View.OnClickListener {
    final GroupShopMerchantActivity activity;

    GroupShopMerchantRefreshListener(GroupShopMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipView.hide();
        activity.loadMerchantPage(activity.page, true);
    }
}

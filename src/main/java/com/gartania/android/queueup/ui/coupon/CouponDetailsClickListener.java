/*
 * Hides the activity's message view and then calls its loadDetail, so a click on the bound view
 * starts the detail load again.
 */
package com.gartania.android.queueup.ui.coupon;

import android.view.View;

class CouponDetailsClickListener implements View.OnClickListener {
    final CouponDetailsActivity activity;

    CouponDetailsClickListener(CouponDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.messageView.hide();
        activity.loadDetail();
    }
}

/*
 * Close-button handler for the coupon-list advert. It hides the fragment's root panel with
 * visibility 8, the value of View.GONE, so the panel also takes no layout space.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class CouponAdCloseClickListener implements View.OnClickListener {
    final CouponListAdvertisementFragment fragment;

    CouponAdCloseClickListener(CouponListAdvertisementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.rootView.setVisibility(8);
    }
}

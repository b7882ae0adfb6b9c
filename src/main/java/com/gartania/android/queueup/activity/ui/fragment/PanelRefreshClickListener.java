/*
 * Retry handler for CouponListFragment's loading view. It hides that view and asks requestPage for
 * the fragment's current pageIndex again.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class PanelRefreshClickListener implements View.OnClickListener {
    final CouponListFragment fragment;

    PanelRefreshClickListener(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingView.hide();
        fragment.requestPage(fragment.pageIndex);
    }
}

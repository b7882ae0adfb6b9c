/*
 * Retry handler for CouponListFragment2's empty/error view. It hides that view and reloads the
 * fragment's current pageNo through loadPage.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final CouponListFragment2 fragment;

    RefreshClickListener(CouponListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingDialog.hide();
        fragment.loadPage(fragment.pageNo);
    }
}

/*
 * Retry handler for the empty-data hint. It hides the hint and reloads the page at the fragment's
 * current pageIndex with the loading dialog shown.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final DiscountListFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.emptyHintView.hide();
        fragment.loadPage(fragment.pageIndex, true);
    }

    ReloadClickListener(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }
}

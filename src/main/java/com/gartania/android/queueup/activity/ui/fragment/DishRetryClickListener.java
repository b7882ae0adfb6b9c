/*
 * Retry handler on the dish list's empty/error view. It hides that view and requests the current
 * page again with the loading dialog shown.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class DishRetryClickListener implements View.OnClickListener {
    final DishTakeoutListFragment fragment;

    DishRetryClickListener(DishTakeoutListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingDialog.hide();
        // pageNumber counts the pages already appended, so the page asked for is the one that
        // failed.
        fragment.loadPage(fragment.pageNumber, true);
    }
}

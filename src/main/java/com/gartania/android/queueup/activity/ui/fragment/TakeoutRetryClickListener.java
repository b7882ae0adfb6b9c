/*
 * Retry handler on the set-meal list's empty/error view. It hides that view and requests the
 * current page again with the loading dialog shown.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class TakeoutRetryClickListener implements View.OnClickListener {
    final TakeoutListFragment fragment;

    TakeoutRetryClickListener(TakeoutListFragment fragment) {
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

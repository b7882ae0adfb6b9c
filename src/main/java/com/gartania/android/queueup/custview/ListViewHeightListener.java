/*
 * Copies the height of the list's measuredView into measuredViewHeight after a global layout pass,
 * then unregisters itself so the value is captured only once.
 */
package com.gartania.android.queueup.custview;

import android.view.ViewTreeObserver;

class ListViewHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XListView listView;

    ListViewHeightListener(XListView xListView) {
        this.listView = xListView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        listView.measuredViewHeight = listView.measuredView.getHeight();
        ViewTreeObserver obs = listView.getViewTreeObserver();
        obs.removeGlobalOnLayoutListener(this);
    }
}

/*
 * Click handler that collapses the owning ExpandTabView's tabs, whichever view it is attached to.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class ExpandTabHideListener implements View.OnClickListener {
    final ExpandTabView tabView;

    ExpandTabHideListener(ExpandTabView expandTabView) {
        this.tabView = expandTabView;
    }

    @Override
    public void onClick(View v) {
        tabView.collapseTabs();
    }
}

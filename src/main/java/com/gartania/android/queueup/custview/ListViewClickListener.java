/*
 * Forwards any click on its view to XListView.handleClick; the clicked view itself is not used.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class ListViewClickListener implements View.OnClickListener {
    final XListView listView;

    ListViewClickListener(XListView xListView) {
        this.listView = xListView;
    }

    @Override
    public void onClick(View v) {
        listView.handleClick();
    }
}

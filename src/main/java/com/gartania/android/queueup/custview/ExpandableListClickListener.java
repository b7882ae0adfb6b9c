/*
 * Forwards any click on the view it is attached to to XExpandableListView.handleClick, ignoring
 * which view was clicked.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class ExpandableListClickListener implements View.OnClickListener {
    final XExpandableListView expandableListView;

    ExpandableListClickListener(XExpandableListView view) {
        this.expandableListView = view;
    }

    @Override
    public void onClick(View v) {
        expandableListView.handleClick();
    }
}

/*
 * Item click handler for the shop list that passes the list it was built with, plus the clicked
 * position, to the activity's openShopDetail.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class GroupShopItemClickListener implements AdapterView.OnItemClickListener {
    final GroupShopActivity activity;
    /**
     * The list captured at construction, which onItemClick hands over instead of the adapter's
     * data.
     */
    private final List items;

    GroupShopItemClickListener(GroupShopActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.openShopDetail(items, position);
    }
}

/*
 * Click handler that opens the group order list screen, then finishes the submit-order screen so
 * Back does not return to it.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.view.View;

class GroupOrderListOpenListener implements View.OnClickListener {
    final GroupSubmitOrderActivity activity;

    GroupOrderListOpenListener(GroupSubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GroupOrderListActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * On click, calls goToWriteInfo on the order activity first and only then dismisses that
 * activity's dialog helper.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;

class OrderMainClickListener implements View.OnClickListener {
    final OrderMainActivity orderMainActivity;
    
    OrderMainClickListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onClick(View view) {
    	orderMainActivity.goToWriteInfo();
    	orderMainActivity.dialogHelper.dismiss();
    }
}

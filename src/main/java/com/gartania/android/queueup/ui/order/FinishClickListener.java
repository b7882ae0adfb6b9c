/*
 * Closes the OrderMainActivity it was built with whenever the bound view is clicked.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OrderMainActivity orderMainActivity;
    
    FinishClickListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onClick(View view) {
    	orderMainActivity.finish();
    }
}

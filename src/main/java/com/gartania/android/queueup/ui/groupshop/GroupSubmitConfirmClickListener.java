/*
 * Confirm handler for the submit-order dialog: opens the other-pay window through
 * showOtherPayWindow, then dismisses the dialog held by dialogHelper.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupSubmitConfirmClickListener implements View.OnClickListener {
    final GroupSubmitOrderActivity activity;

    GroupSubmitConfirmClickListener(GroupSubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOtherPayWindow();
        activity.dialogHelper.dismiss();
    }
}

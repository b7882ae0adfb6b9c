/*
 * Dialog button handler that opens the pay-for-others phone popup on WriteRoomInfoActivity and
 * then closes the post-submission dialog.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

class PayForOthersClickListener implements View.OnClickListener {
    final WriteRoomInfoActivity activity;

    PayForOthersClickListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPayWindow();
        activity.dialogHelper.dismiss();


    }
}

/*
 * When the pay-for-others popup closes, shows the post-submission dialog again unless a
 * pay-for-others request has already succeeded.
 */
package com.gartania.android.queueup.ui.room;

import android.widget.PopupWindow;

class WriteRoomDismissListener implements  PopupWindow.OnDismissListener{

	final WriteRoomInfoActivity activity;

    WriteRoomDismissListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (!activity.orderSubmitted) {
            if (activity.dialogHelper != null) {
                activity.dialogHelper.show();
            }
        }
    }
}

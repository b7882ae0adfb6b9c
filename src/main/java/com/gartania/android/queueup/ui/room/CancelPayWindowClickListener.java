/*
 * Closes WriteRoomInfoActivity's pay-for-others popup, if it has been built, and clears the phone
 * number typed into it, so the popup opens empty next time.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

class CancelPayWindowClickListener implements View.OnClickListener {
    final WriteRoomInfoActivity activity;

    CancelPayWindowClickListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.payPopup != null) {
            activity.phoneEdit.setText("");
            activity.payPopup.dismiss();
        }
    }
}

/*
 * Closes NewRoomListActivity's price popup on click; the null check covers a click that comes
 * before the popup exists.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final NewRoomListActivity activity;

    DismissPopupClickListener(NewRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pricePopup != null) {
            activity.pricePopup.dismiss();
        }
    }
}

/*
 * Runs when the calendar popup closes while no end date is set, such as after a single tap that
 * only picked a start. It restores the last confirmed start and end dates and redraws the
 * calendar, so the half-made range is dropped.
 */
package com.gartania.android.queueup.ui.room;

import android.widget.PopupWindow;

class MerchantRoomDismissListener implements PopupWindow.OnDismissListener {
    final MerchantRoomActivity activity;

    MerchantRoomDismissListener(MerchantRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.endDate == null || "".equals(activity.endDate)) {
            activity.endDate = activity.confirmedEndDate;
            activity.startDate = activity.confirmedStartDate;
            activity.calendarAdapter.setCheckInDate(activity.startDate);
            activity.calendarAdapter.setCheckOutDate(activity.endDate);
            activity.calendarAdapter.notifyDataSetChanged();
        }
    }
}

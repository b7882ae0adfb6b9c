/*
 * When the date popup closes with no end date chosen, sets startDate and endDate to the activity's
 * unusedText and unusedDate values and redraws the calendar adapter, so a half-chosen range is not
 * left on the calendar.
 */
package com.gartania.android.queueup.ui.room;

import android.widget.PopupWindow;

/**
 *
 * 选择日期popupWindow消失
 *
 */
class DayPopupDismissListener implements PopupWindow.OnDismissListener {
	final NewRoomChooseDayActivity activity;

	DayPopupDismissListener(NewRoomChooseDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (activity.endDate == null || "".equals(activity.endDate)) {
			activity.endDate = activity.unusedDate;
			activity.startDate = activity.unusedText;
			activity.calendarAdapter.setCheckInDate(activity.startDate);
			activity.calendarAdapter.setCheckOutDate(activity.endDate);
			activity.calendarAdapter.notifyDataSetChanged();
		}
	}
}

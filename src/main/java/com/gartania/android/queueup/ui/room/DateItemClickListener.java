/*
 * Handles a tap on a day cell in MerchantRoomActivity's calendar and turns taps into a check-in
 * and check-out range. The tapped date takes its year and month from the month on show and its day
 * from the tapped cell. The first tap of a range sets startDate and the next sets endDate. The
 * result goes to the calendar adapter and to the activity's date text.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.util.AppUtils;

import java.util.Calendar;

class DateItemClickListener implements AdapterView.OnItemClickListener {
    final MerchantRoomActivity activity;

    DateItemClickListener(MerchantRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Midnight today, so a tap on any hour of today still counts as a day that can be picked.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        activity.reservationCalendar.set(Calendar.YEAR,
                activity.selectedCalendar.get(Calendar.YEAR));
        activity.reservationCalendar.set(Calendar.MONTH,
                activity.selectedCalendar.get(Calendar.MONTH));
        // The day number comes from dayCells at the tapped position; the year and month were
        // copied from selectedCalendar just above.
        activity.reservationCalendar
                .set(Calendar.DATE,
                        activity.dayCells[position]);
        activity.reservationCalendar.set(Calendar.HOUR_OF_DAY, 0);
        activity.reservationCalendar.set(Calendar.MINUTE, 0);
        activity.reservationCalendar.set(Calendar.SECOND, 0);
        // Calendar.compareTo returns 1 only when today is later than the tapped day, so taps on
        // past days change nothing.
        if(today.compareTo(activity.reservationCalendar) != 1){
            // A start with no end yet means this tap closes the range. Otherwise (nothing chosen,
            // or a full range already set) the tap starts a new range and clears the end.
            if (!"".equals(activity.startDate) && "".equals(activity.endDate)) {
                if (!"".equals(activity.startDate)
                        && "".equals(activity.endDate)) {
                    activity.endDate = AppUtils.formatTime(
                            activity.reservationCalendar.getTimeInMillis(),
                            "yyyy-MM-dd");
                    // the end date must come after the start date, else it becomes the new start date
                    if (!AppUtils.isDateAfter(activity.startDate,
                            activity.endDate)) {
                        activity.startDate = activity.endDate;
                        activity.endDate = "";
                    }
                }
            } else {
                activity.startDate = AppUtils.formatTime(
                        activity.reservationCalendar.getTimeInMillis(),
                        "yyyy-MM-dd");
                activity.endDate = "";
            }
    
            activity.calendarAdapter.setCheckInDate(activity.startDate);
            activity.calendarAdapter.setCheckOutDate(activity.endDate);
            activity.calendarAdapter.notifyDataSetChanged();
            activity.updateDateText();
        }
    }
}

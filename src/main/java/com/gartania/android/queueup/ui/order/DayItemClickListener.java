/*
 * Handles a tap on a calendar day cell by copying that day into the order's userTime and
 * refreshing the selection and date text. Taps on blank cells, days before the minimum date and
 * suspended dates leave everything unchanged.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.util.AppUtils;

import java.util.Calendar;

class DayItemClickListener implements AdapterView.OnItemClickListener {
    final OrderMainActivity orderMainActivity;
    
    DayItemClickListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(orderMainActivity.displayCalendar.getTimeInMillis());
        calendar.set(5, orderMainActivity.dayNumbers[position].intValue());
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(orderMainActivity.calendarAdapter.getCurrentMonth().getTimeInMillis());
        calendar1.set(5, orderMainActivity.dayNumbers[position].intValue());
        // Field 5 is DAY_OF_MONTH and field 2 is MONTH. A day below minCalendar's day is skipped
        // only when the shown month is minCalendar's month. For example, with a minimum of the
        // 15th, day 10 is ignored in that month but accepted in the next one.
        if (orderMainActivity.minCalendar.get(5) <= orderMainActivity.dayNumbers[position].intValue() || calendar1.get(2) != orderMainActivity.minCalendar.get(2)){
	        // 空白格或暂停营业的日期不可选
	        if (orderMainActivity.dayNumbers[position].intValue() == 0 || (orderMainActivity.suspendedDates != null && orderMainActivity.suspendedDates.contains(AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"))))
	            return;
	        // Year and month come from displayCalendar and the day comes from the cell, so the
	        // hour and minute already held in userTime are kept.
	        orderMainActivity.userTime.set(1, orderMainActivity.displayCalendar.get(1));
	        orderMainActivity.userTime.set(2, orderMainActivity.displayCalendar.get(2));
	        orderMainActivity.userTime.set(5, orderMainActivity.dayNumbers[position].intValue());
	        orderMainActivity.calendarAdapter.setSelectedDate(orderMainActivity.userTime);
	        orderMainActivity.calendarAdapter.notifyDataSetChanged();
	        orderMainActivity.updateOrderDateText();
        }
    }
}

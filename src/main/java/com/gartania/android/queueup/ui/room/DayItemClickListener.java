/*
 * Handles taps on a calendar grid to pick a stay's start and end dates, kept as strings on the
 * shared NewRoomChooseDayActivity. Each tap builds the tapped day at midnight from the activity's
 * selected year and month plus dayNumbers, ignores days before today, then fills startDate on the
 * first tap and endDate on the second. A third tap starts a new range. An end that is not after
 * the start becomes the new start. The calendar adapter then gets both dates and redraws, and the
 * stay hint is updated.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.util.AppUtils;

import java.util.Calendar;

/**
 *
 * 日历项点击事件
 *
 */
class DayItemClickListener implements AdapterView.OnItemClickListener {
	final NewRoomChooseDayActivity activity;

	DayItemClickListener(NewRoomChooseDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.set(Calendar.HOUR_OF_DAY, 0);
		calendarNow.set(Calendar.MINUTE, 0);
		calendarNow.set(Calendar.SECOND, 0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		activity.spareCalendar.set(Calendar.YEAR,
				activity.selectedCalendar.get(Calendar.YEAR));
		activity.spareCalendar.set(Calendar.MONTH,
				activity.selectedCalendar.get(Calendar.MONTH));
		activity.spareCalendar.set(Calendar.DAY_OF_MONTH,
				activity.dayNumbers[position]);
		activity.spareCalendar.set(Calendar.HOUR_OF_DAY, 0);
		activity.spareCalendar.set(Calendar.MINUTE, 0);
		activity.spareCalendar.set(Calendar.SECOND, 0);

		// Calendar.compareTo returns 1 only when today's midnight is later, so today itself can
		// still be picked.
		if (calendarNow.compareTo(activity.spareCalendar) == 1) {
			// 选择当前时间以前的时间，不作处理
			return;
		}
		if ("".equals(activity.startDate)
				|| (!"".equals(activity.startDate) && !"".equals(activity.endDate))) {
			// 没有选择开始时间 或者 选择了开始时间和结束时间
			activity.startDate = AppUtils.formatTime(
					activity.spareCalendar.getTimeInMillis(), "yyyy-MM-dd");
			activity.endDate = "";
		} else if (!"".equals(activity.startDate) && "".equals(activity.endDate)) {
			// 选择了开始时间，没选择结束时间
			activity.endDate = AppUtils.formatTime(
					activity.spareCalendar.getTimeInMillis(), "yyyy-MM-dd");
			// Example: start day 12, then tapping day 10 gives an end not after the start, so day
			// 10 becomes the start and endDate is cleared again.
			boolean bo = AppUtils.isDateAfter(activity.startDate, activity.endDate);
			// 如果选择的结束时间不在开始时间之后，则以其作为新的开始时间
			if (!bo) {
				activity.startDate = activity.endDate;
				activity.endDate = "";
			}
		}
		activity.calendarAdapter.setCheckInDate(activity.startDate);
		activity.calendarAdapter.setCheckOutDate(activity.endDate);
		activity.calendarAdapter.notifyDataSetChanged();
		// 更新入住信息
		activity.updateStayHint();
	}
}

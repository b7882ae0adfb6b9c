/*
 * Supplies one cell per entry of a day-number array to a room-booking month grid, where 0 marks a
 * blank cell. Each cell's date is formatted as yyyy-MM-dd and compared with the check-in string,
 * the check-out string and the stop-sale list, so all three must use that form. The setters only
 * store values, so the owner refreshes the grid after calling them. Past days are judged against
 * the day of the month captured at construction.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

import java.util.Calendar;
import java.util.List;

public class RoomCalendarAdapter extends BaseAdapter
{

	class RoomCalendarViewHolder
	{
		public TextView dayText, typeName;
	}
	private Context context;
	private Integer[] days; // 显示日子的集合
	private Calendar today; // 今天的日历
	private Calendar currentMonth; // 当前显示的月份日历

	private int todayDay; // 当天
	private int grayColor;
	private List<String> stopSaleDates;
	private String checkInDate, checkOutDate;

	public RoomCalendarAdapter(Context context, Resources rs, Integer[] days)
	{
		this.context = context;
		this.days = days;
		today = Calendar.getInstance();
		currentMonth = Calendar.getInstance();
		todayDay = today.get(Calendar.DATE);
		grayColor = context.getResources().getColor(R.color.light_gray);
	}

	/**
	 * 显示当前月份的日历
	 * @return
	 */
	public Calendar getCurrentMonth()
	{
		return currentMonth;
	}

	/**
	 * 设置显示月份的日历
	 * @param currentMonth 月份的日历
	 */
	public void setCurrentMonth(Calendar currentMonth)
	{
		this.currentMonth = currentMonth;
	}

	public void setCheckInDate(String date)
	{
		this.checkInDate = date;
	}

	public void setCheckOutDate(String date)
	{
		this.checkOutDate = date;
	}

	@Override
	public int getCount()
	{
		return days == null ? 0 : days.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RoomCalendarViewHolder holder;
		if (convertView == null)
		{
			holder = new RoomCalendarViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.room_calendar_item, null);
			holder.dayText = (TextView) convertView.findViewById(R.id.hotel_calendar_item_tvtext);
			holder.typeName = (TextView) convertView.findViewById(R.id.hotel_calendar_item_typeName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (RoomCalendarViewHolder) convertView.getTag();

		}

		// Reset on each bind because a recycled cell may still show a label from a check-in or
		// check-out day.
		holder.typeName.setVisibility(View.INVISIBLE);
		int day = days[position]; // 获取指定的日子
		// Setting the text on every bind also clears any stop-sale suffix that a recycled cell
		// carried.
		holder.dayText.setText(day == 0 ? "" : day + ""); // 显示当前的月日
		// 创建该日历
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentMonth.getTimeInMillis());
		// For day 0 the date rolls into the previous month, but blank cells are caught by the
		// first branch before their date is used.
		calendar.set(Calendar.DAY_OF_MONTH, day);

		final String dateString = AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
		// The branches set the priority: blank or past cells first, then check-in or check-out,
		// then stop-sale, then the default. Example: with today the 10th of the shown month, cell
		// 8 stays grey on white even if it is the check-in date.
		if (day < todayDay && today.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH) || day == 0)
		{
			holder.dayText.setBackgroundColor(Color.WHITE);
			holder.dayText.setTextColor(Color.GRAY);
		}
		else if (dateString.equals(checkInDate) || dateString.equals(checkOutDate))
		{
			holder.typeName.setVisibility(View.VISIBLE);
			holder.dayText.setBackgroundColor(context.getResources().getColor(R.color.app_base_red));
			holder.dayText.setTextColor(Color.WHITE);
			// When both dates fall on the same day, the check-in label is the one shown.
			if (checkInDate != null && dateString.equals(checkInDate))
			{
				holder.typeName.setText("入住");
			}
			else if (checkOutDate != null && dateString.equals(checkOutDate))
			{
				holder.typeName.setText("离店");
			}

		}
		else if (stopSaleDates != null && stopSaleDates.contains(AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd")))
		{// 停售
			holder.dayText.setBackgroundColor(Color.LTGRAY);
			holder.dayText.setTextColor(Color.GRAY);
			holder.dayText.setText(day == 0 ? "" : day + "\n停售");

		}
		else
		{
			holder.dayText.setBackgroundColor(grayColor);
			holder.dayText.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	public void setStopSaleDates(List<String> stopSaleDates)
	{
		this.stopSaleDates = stopSaleDates;
	}
}

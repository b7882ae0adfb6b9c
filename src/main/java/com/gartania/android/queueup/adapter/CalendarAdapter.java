/*
 * Supplies one cell per entry of a day-number array to a month grid, where 0 marks a blank cell.
 * Each cell is styled from four inputs: the displayed month, the day the adapter was built, the
 * selected date and an optional list of stop-sale dates. The owner must call setSelectedDate
 * before the grid is drawn, because getView reads it for every cell that is neither blank nor
 * past. The setters only store values, so the owner refreshes the grid itself after changing the
 * month, the selection or the stop-sale list.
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

/**
 * 日历列表适配器
 */
public class CalendarAdapter extends BaseAdapter
{
	private Context context;
	private Integer[] days; // 显示日子的集合
	private Calendar today; // 今天的日历
	private Calendar currentMonth; // 当前显示的月份日历
	private Calendar selectedDate; // 当前选择的日期
	/**
	 * Captured once at construction, so the greying of past days keeps using that day for as long
	 * as the adapter lives.
	 */
	private int todayDay; // 当天
	private int grayColor;
	private List<String> stopSaleDates;

	public CalendarAdapter(Context context, Resources rs, Integer[] days)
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
	/**
	 * 显示当前选择的日期
	 * @return
	 */
	public Calendar getSelectedDate()
	{
		return selectedDate;
	}
	/**
	 * 设置选择的日期
	 * @param selectedDate 选择的日期
	 */
	public void setSelectedDate(Calendar selectedDate)
	{
		this.selectedDate = selectedDate;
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
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);

		}
		TextView dayView = (TextView) convertView.findViewById(R.id.calendar_item_tvtext);
		int day = days[position]; // 获取指定的日子
		// The text is set on every bind, so a recycled cell drops any stop-sale suffix left from
		// an earlier day.
		dayView.setText(day == 0 ? "" : day + ""); // 显示当前的月日
		// 创建该日历
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentMonth.getTimeInMillis());
		// Copies the displayed month and moves it to this cell's day, so the stop-sale lookup
		// below can format the full date.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// The branch order sets the priority: blank or past cells win over the selection, the
		// selection over stop-sale, and stop-sale over the default. Example: with today the 15th
		// and the same month shown, cell 10 is grey on white even if it is the selected date.
		if (day < todayDay && today.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH) || day == 0 )
		{

			dayView.setBackgroundColor(Color.WHITE);
			dayView.setTextColor(Color.GRAY);
		}
		else if (selectedDate.get(Calendar.DATE) == day && currentMonth.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) // 当前选择的
		{
			dayView.setBackgroundColor(context.getResources().getColor(R.color.app_base_red));
			dayView.setTextColor(Color.WHITE);
		}
		else if(stopSaleDates != null && stopSaleDates.contains(AppUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd")))
		{//停售
			dayView.setBackgroundColor(Color.LTGRAY);
			dayView.setTextColor(Color.GRAY);
			dayView.setText(day == 0 ? "" : day + "\n停售");
			
		}
		else
		{
			dayView.setBackgroundColor(grayColor);
			dayView.setTextColor(Color.BLACK);
			
		}
		return convertView;
	}
	public void setStopSaleDates(List<String> stopSaleDates) {
		this.stopSaleDates = stopSaleDates;
	}
}

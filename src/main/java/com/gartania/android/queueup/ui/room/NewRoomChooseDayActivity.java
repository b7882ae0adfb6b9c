/*
 * Lets the user pick a city, a location and a check-in/check-out pair, then opens the room list.
 * On creation it binds the views, sets the stay to today through tomorrow for one night and starts
 * a location request. Tapping the date row opens a full-screen popup month grid that is built once
 * and reused. Month navigation refills the shared 42-cell dayNumbers array that the calendar
 * adapter is given, and the popup's OK button copies startDate, endDate and nights back into the
 * header row. The search button forwards the city code, coordinates and both dates to
 * NewRoomListActivity.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.FirstChooseCityActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.RoomCalendarAdapter;
import com.gartania.android.queueup.util.AppUtils;

import java.util.Calendar;

/**
 * One click listener serves both this layout and the popup's month arrows and OK button, so
 * onClick dispatches purely on view id.
 */
public class NewRoomChooseDayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Matched in onActivityResult to recognise the city picker's reply.
	 */
	private static final int REQUEST_CODE_CITY=100;
	private TextView titleText;
	private RelativeLayout headerLayout;
	TextView cityText;
	private RelativeLayout cityLayout;
	private TextView locationText;
	ProgressBar locationProgress;
	private LinearLayout dateLayout;
	private TextView startDateText;
	private TextView endDateText;
	private TextView daysText;
	private Button searchButton;
	
	LocationClient locationClient;
	/**
	 * Empty until something writes a location into them; openRoomList forwards whatever value they
	 * hold at that moment.
	 */
	String latitude="";
	String longitude="";
	/**
	 * Seeded from the last stored city code when the instance is constructed, and replaced when
	 * the city picker returns a result.
	 */
	private String cityCode = AppUtils.getLastCityCode();
	
	// 由年月日组成的Calendar实例，代表"今天"
	private Calendar todayCalendar;
	Calendar spareCalendar;

	// 记录用户查看的月份
	Calendar selectedCalendar;
	RoomCalendarAdapter calendarAdapter = null;
	private GridView calendarGrid = null;
	private TextView monthText = null;
	private LinearLayout prevMonthButton;
	private LinearLayout nextMonthButton;

	String startDate = "";
	String endDate = "";
	String unusedText = "";
	String unusedDate = "";
	private int nights = 1; // 住几天(离店日期-入住日期)
	
	/**
	 * Six weeks of seven cells covers any month layout; 0 marks an empty cell, and day n sits at
	 * index (first weekday offset + n - 1).
	 */
	Integer[] dayNumbers = new Integer[42];
	
	private PopupWindow calendarPopup;
	private View calendarView;
	private Button calendarOkButton;
	private TextView dateShowText;
	
	/**
	 * 创建Activity时所调用的方法。
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_room_choose_day);
		
		initViews();
		// Must run after initViews, because it writes into the date TextViews bound there.
		initDefaultDates();
		startLocation();
	}
	
	private void initViews(){
		titleText=(TextView)findViewById(R.id.header_title_show);
		headerLayout=(RelativeLayout)findViewById(R.id.new_room_choose_day_header);
		cityText=(TextView)findViewById(R.id.new_room_choose_day_addr);
		cityLayout=(RelativeLayout)findViewById(R.id.new_room_choose_day_city_rl);
		locationText=(TextView)findViewById(R.id.new_room_choose_day_location);
		dateLayout=(LinearLayout)findViewById(R.id.new_room_choose_day_ll);
		startDateText=(TextView)findViewById(R.id.new_room_choose_day_start);
		endDateText=(TextView)findViewById(R.id.new_room_choose_day_end);
		daysText=(TextView)findViewById(R.id.new_room_choose_day_days);
		searchButton=(Button)findViewById(R.id.new_room_choose_day_search_btn);
		locationProgress=(ProgressBar)findViewById(R.id.new_room_choose_day_location_bar);
	
		cityLayout.setOnClickListener(this);
		locationText.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		titleText.setText("酒店");
	}
	
	private void initDefaultDates(){
		todayCalendar = Calendar.getInstance();
		spareCalendar = Calendar.getInstance();
		selectedCalendar = Calendar.getInstance();

		startDate = AppUtils.formatTime(selectedCalendar.getTimeInMillis(),"yyyy-MM-dd");
		// Adding 1 to DATE lets Calendar roll over month and year, so the last day of a month
		// yields the first of the next. It also leaves selectedCalendar on tomorrow's month, which
		// is the month the popup first shows.
		selectedCalendar.set(Calendar.DATE, selectedCalendar.get(Calendar.DATE)+1);
		endDate = AppUtils.formatTime(selectedCalendar.getTimeInMillis(),"yyyy-MM-dd");
		
		// Drops the "yyyy-" prefix and turns "MM-dd" into "MM月dd日". The same formatting is
		// repeated when OK is pressed.
		startDateText.setText(startDate.substring(5).replace("-", "月")+"日");
		endDateText.setText(endDate.substring(5).replace("-", "月")+"日");
		daysText.setText(nights+"晚");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.new_room_choose_day_city_rl:
			Intent intent = new Intent(this,FirstChooseCityActivity.class);
			intent.putExtra("isFirst", false);
			// The picker's answer comes back through onActivityResult under REQUEST_CODE_CITY.
			startActivityForResult(intent, REQUEST_CODE_CITY);
			break;
		case R.id.new_room_choose_day_location:
			startLocation();
			break;
		case R.id.new_room_choose_day_search_btn:
			openRoomList();
			break;
		// These ids and time_picker_okbtn belong to the popup layout. They reach this method
		// because showCalendarPopup registers this activity as their listener.
		case R.id.btn_prev_month:
			prevMonth();
			break;
		case R.id.btn_next_month:
			nextMonth();
			break;
		case R.id.new_room_choose_day_ll:
			showCalendarPopup();
			break;
		case R.id.time_picker_okbtn:
			// Commits the popup selection using startDate, endDate and nights as they were last
			// set while the popup was open; nights comes from updateStayHint.
			startDateText.setText(startDate.substring(5).replace("-", "月")+"日");
			endDateText.setText(endDate.substring(5).replace("-", "月")+"日");
			daysText.setText(nights+"晚");
			calendarPopup.dismiss();
			break;
		}
	}
	
	private void openRoomList(){
		Intent intent = new Intent(this,NewRoomListActivity.class);
		// Both dates travel in yyyy-MM-dd form; latitude and longitude are strings and may still
		// be empty.
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		startActivity(intent);
	}
	
	private void startLocation(){
		locationProgress.setVisibility(View.VISIBLE);
		// Each call creates and starts a new client with a new listener and replaces the
		// locationClient reference. The listener receives this activity so it can reach the
		// package-private fields.
		locationClient=new LocationClient(this);
		LocationClientOption option=new LocationClientOption();
		option.setIsNeedAddress(true);
		// 2*60*60*1000 = 7,200,000 ms, a two-hour scan span.
		option.setScanSpan(2*60*60*1000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new LocationReceiverListener(this));
		locationClient.start();
	}
	
	/** 显示日历的pop */
	private void showCalendarPopup(){
		// Built only on the first call. Later calls just refresh the adapter's dates and show the
		// same popup again.
		if (calendarPopup == null) {
			calendarView = LayoutInflater.from(this).inflate(R.layout.room_calendar,null);
			prevMonthButton = (LinearLayout) calendarView
					.findViewById(R.id.btn_prev_month);
			nextMonthButton = (LinearLayout) calendarView
					.findViewById(R.id.btn_next_month);	
			dateShowText=(TextView) calendarView.findViewById(R.id.date_show_text);
			calendarOkButton=(Button) calendarView.findViewById(R.id.time_picker_okbtn);
			calendarOkButton.setOnClickListener(this);
			

			// The grid opens on selectedCalendar's month, and the back arrow starts hidden so
			// browsing cannot begin before it.
			prevMonthButton.setVisibility(View.GONE);

			prevMonthButton.setOnClickListener(this);
			nextMonthButton.setOnClickListener(this);

			monthText = (TextView) calendarView.findViewById(R.id.tv_month);

			// fillDayNumbers later rewrites dayNumbers in place, and each rewrite is followed by
			// notifyDataSetChanged.
			calendarAdapter = new RoomCalendarAdapter(this, this.getResources(),
					dayNumbers);
			calendarAdapter.setCurrentMonth(selectedCalendar);
			calendarAdapter.setCheckInDate(startDate);  
			calendarAdapter.setCheckOutDate(endDate);   		
			
			// dateShowText was bound above, so the hint is filled here instead of the method
			// returning early.
			updateStayHint();
			
			// initCalendarGrid calls fillDayNumbers, which calls calendarAdapter.setCurrentMonth,
			// so the adapter must exist before this line.
			initCalendarGrid(calendarView);
			calendarGrid.setAdapter(calendarAdapter);

			// Must come after the adapter's month is set, because the title reads
			// calendarAdapter.getCurrentMonth().
			showMonthTitle(monthText);
			calendarPopup = new PopupWindow(this);
			calendarPopup.setContentView(calendarView);
			calendarPopup.setHeight(LayoutParams.MATCH_PARENT);
			calendarPopup.setWidth(LayoutParams.MATCH_PARENT);
			
			// A background drawable is set so the focusable popup can be dismissed with the back
			// key.
			calendarPopup.setBackgroundDrawable(new BitmapDrawable());
			calendarPopup.setFocusable(true);
			calendarPopup.setOutsideTouchable(false);
			calendarPopup
					.setAnimationStyle(R.style.PopupWindowAnimation);

			calendarPopup.setOnDismissListener(new DayPopupDismissListener(this));
		}
		// Dates are pushed again on every show because they may have changed since the popup was
		// built.
		calendarAdapter.setCheckInDate(startDate);
		calendarAdapter.setCheckOutDate(endDate);
		calendarAdapter.notifyDataSetChanged();
		
		calendarPopup.showAsDropDown(headerLayout);
	}

	private void nextMonth() {
		// Moves one month forward, then refills the grid and the title. Visibility rules: next is
		// hidden when the month equals two months after now, prev is hidden when it equals today's
		// month, and both are shown otherwise. Only the MONTH field is compared.
		selectedCalendar.add(Calendar.MONTH, +1);
		fillDayNumbers(selectedCalendar);
		calendarAdapter.notifyDataSetChanged();
		showMonthTitle(monthText);
		
		// Example: opened in month M, two taps reach M+2, where the next arrow disappears, so
		// browsing spans three months.
		Calendar monthOnlyCalendar=Calendar.getInstance();
		monthOnlyCalendar.add(Calendar.MONTH, 2);
		if(monthOnlyCalendar.get(Calendar.MONTH)==selectedCalendar
				.get(Calendar.MONTH)){
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.GONE);
		}else{
			if(selectedCalendar.get(Calendar.MONTH) == todayCalendar
					.get(Calendar.MONTH)){
				prevMonthButton.setVisibility(View.GONE);
				nextMonthButton.setVisibility(View.VISIBLE);
			}else{
				prevMonthButton.setVisibility(View.VISIBLE);
				nextMonthButton.setVisibility(View.VISIBLE);
			}
		}
	}
	

	/**
	 * 显示上个月。
	 */
	private void prevMonth() {

		// Mirrors nextMonth with -1 and applies the same visibility rules, so the arrows end up
		// the same whichever button was tapped.
		selectedCalendar.add(Calendar.MONTH, -1);
		fillDayNumbers(selectedCalendar);
		calendarAdapter.notifyDataSetChanged();
		showMonthTitle(monthText);
			
		Calendar monthOnlyCalendar=Calendar.getInstance();
		monthOnlyCalendar.add(Calendar.MONTH, 2);
		if(monthOnlyCalendar.get(Calendar.MONTH)==selectedCalendar
				.get(Calendar.MONTH)){
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.GONE);
		}else{
			if(selectedCalendar.get(Calendar.MONTH) == todayCalendar
					.get(Calendar.MONTH)){
				prevMonthButton.setVisibility(View.GONE);
				nextMonthButton.setVisibility(View.VISIBLE);
			}else{
				prevMonthButton.setVisibility(View.VISIBLE);
				nextMonthButton.setVisibility(View.VISIBLE);
			}
		}
	}
	

	/**
	 * 显示月份
	 * 
	 * @param monthText
	 */
	public void showMonthTitle(TextView monthText) {
		// Reads the adapter's month rather than selectedCalendar, so it relies on setCurrentMonth
		// having been called first. The output pattern is "yyyy年MM月".
		monthText.setText(AppUtils.formatTime(calendarAdapter.getCurrentMonth().getTimeInMillis(), "yyyy年MM月"));
		monthText.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/** 初始化GridGiew */
	private void initCalendarGrid(View view) {
		calendarGrid = (GridView) view.findViewById(R.id.calendar_gridview);

		// Uses selectedCalendar, which is tomorrow's month on first open, and also moves it to day
		// 1.
		fillDayNumbers(selectedCalendar);

		calendarGrid.setOnItemClickListener(new DayItemClickListener(this));
	}

	/**
	 * Recomputes nights and the hint line from startDate and endDate. It returns at once before
	 * the popup views exist.
	 */
	final void updateStayHint() {
		if (dateShowText == null)
			return;

		String stayStr = "";

		// 如果尚未选择了日期时
		if (startDate == null || "".equals(startDate)) {
			stayStr = "请选择入住时间!";

			dateShowText.setText(stayStr);
			
			calendarOkButton.setVisibility(View.GONE);
			return;
		}

		// 结束的日期为空时
		if (endDate == null || "".equals(endDate)) {
			stayStr = "请选择离店时间!";
			dateShowText.setText(stayStr);
			
			calendarOkButton.setVisibility(View.GONE);
			return;
		}

		// nights is overwritten even when the result is not positive. The error branch shows a
		// message but does not change the OK button's visibility.
		nights = AppUtils.daysBetween(startDate, endDate);
		if (nights <= 0) {
			stayStr = "预定时间不对，请重新选择!";
			dateShowText.setText(stayStr);
		} else {
			// Produces text such as "MM月dd日入住-MM月dd日离店 共N天".
			stayStr = startDate.substring(5).replace("-", "月")+ "日入住-" + endDate.substring(5).replace("-", "月")+"日离店 共"+nights+"天";

			dateShowText.setText(stayStr);
			
			calendarOkButton.setVisibility(View.VISIBLE);
		}

		//添加动画效果
		Animation mHiddenAction = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		dateShowText.startAnimation(mHiddenAction);
	}

	/**
	 * 填充日期数字
	 * 
	 * @param calendar
	 */
	private void fillDayNumbers(Calendar calendar) {
		// The adapter is handed this same Calendar, and the next line moves it to the 1st, so
		// selectedCalendar itself is changed.
		calendarAdapter.setCurrentMonth(calendar);

		calendar.set(Calendar.DATE, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Because Sunday is the first column,
		// weekday minus 1 gives the starting cell.
		int actualWeekday = calendar.get(Calendar.DAY_OF_WEEK);

		int actualMaxNum = calendar.getActualMaximum(Calendar.DATE);
		int len = dayNumbers.length;

		for (int i = 0; i < len; i++) {
			// Cleared so that cells left over from a longer previous month do not survive.
			dayNumbers[i] = 0;
		}

		// 填充时，均从周日开始
		// 因为周日放在第一列

		for (int i = actualWeekday - 1, n = 1; i < actualMaxNum + actualWeekday - 1; i++, n++) {
			// Example: a 31-day month starting on Tuesday (DAY_OF_WEEK 3) fills cells 2 to 32 with
			// 1 to 31 and leaves the rest at 0. The highest possible index, 31+7-2 = 36, stays
			// below 42.
			dayNumbers[i] = n;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results are ignored. When a result arrives, cityCode and the shown
		// name change together.
		if(requestCode==REQUEST_CODE_CITY&&resultCode==RESULT_OK&&data!=null){
			// This local variable shadows the field, which is reached through this.cityText.
			String cityText=data.getStringExtra("cityName");
			cityCode=data.getStringExtra("cityCode");
			this.cityText.setText(cityText);							
			this.cityText.setTextSize(16);
		}
	}
}

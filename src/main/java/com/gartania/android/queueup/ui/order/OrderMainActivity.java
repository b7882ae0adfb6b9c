/*
 * Runs the screen where a user books a table and orders dishes at one merchant: a ViewPager holds
 * a seat page and a dish page, while a bottom bar shows the dish count, total price and chosen
 * seat. The public methods addDish, removeDish and onSeatSelected update these counters, the bar's
 * visibility and the confirm button's state. A popup with a month calendar and hour and minute
 * wheels edits userTime, which starts on a ten-minute mark 10 to 20 minutes after now. One POST
 * request fetches the merchant's opening hours and closed dates, and its callback fills
 * suspendedRanges. Before commitOrder hands the selection to OrderWriteInfoActivity, it checks the
 * chosen hour against those ranges with isOpenAt.
 */
package com.gartania.android.queueup.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelHorizontalView;

import com.gartania.android.queueup.adapter.DishAdapter2;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.activity.ui.wheel.WheelTextAdapter;
import com.gartania.android.queueup.activity.ui.fragment.DishFragment;
import com.gartania.android.queueup.activity.ui.fragment.SeatFragment;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request type given to BusinessTimeCallback, so onSuccess knows which response it is parsing.
	 */
	private static final int REQUEST_BUSINESS_TIME = 1;
	/** 选座Tab */
	private TextView seatTabText;
	/** 点餐Tab */
	private TextView dishesTab;
	/** 标题：商家名称 */
	private TextView titleText;
	/** 点击跳转商家详情 布局 */
	private LinearLayout shareLayout;
	private ImageView starImage;
	/** 选择了的座位 */
	private TextView selectedSeatText;
	/** 选择菜品的总数 */
	private TextView selectedDishCountText;
	/** 选择菜品的总价 */
	private TextView totalMoneyText;
	/** 确认按钮 */
	private Button commitButton;
	/** 主页底栏目左部 */
	private LinearLayout bottomLeftLayout;
	/** 底部选择的菜品的列表 */
	private LinearLayout selectDishLayout;
	/** 主页面布局 底栏 */
	private RelativeLayout bottomBarLayout;
	/** 日历 */
	private LinearLayout prevMonthButton, nextMonthButton;
	/** 显示预订时间的文本 */
	private TextView orderDateText;
	/** 主页布局 日历部分 控件布局 */
	private RelativeLayout orderTimeLayout;
	/** 主页布局 顶部布局 */
	private LinearLayout topLayout;
	com.gartania.android.queueup.adapter.CalendarAdapter calendarAdapter = null;
	private GridView calendarGrid = null;
	TextView dateShowText;
	private TextView monthText = null;
	// 底部选择菜品弹出
	private ListView selectDishListView;
	private ViewPager viewPager;
	/**
	 * Page list for TabPagerAdapter; readIntentExtras adds the seat fragment first and the dish
	 * fragment second, so pages 0 and 1 follow that order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private DishAdapter2 dishAdapter;
	/**
	 * Backing list of the popup dish list, handed once to DishAdapter2; toggleDishList refills it
	 * in place rather than replacing it, so the adapter keeps seeing the current contents.
	 */
	private List<DishInfo> selectedDishes = new ArrayList<DishInfo>();
	private TabPagerAdapter pagerAdapter;
	private SeatFragment seatFragment;
	private DishFragment dishFragment;

	private long merchantId;
	private String merchantName;
	private boolean showRightIcon;
	private String onlinePayFlag = "";
	private boolean orderFlag;
	/** 启动时显示的Tab */
	String currentTab = "";
	/**
	 * Mirrors the bottom bar's visibility; only showBottomBar, hideBottomBar and the reset in
	 * onResume change it, so keep it in step when the bar is shown or hidden elsewhere.
	 */
	private boolean bottomBarShown = false;
	/*** 商家营业时间段列表 ***/
	private List<String> suspendedBusinessList;
	/*** 商家营业时间段 ***/
	String businessTime;
	/*** 商家休息日(需要特殊标记显示) ***/
	List<String> suspendedDates;
	/**
	 * Handle of the opening-hours request, kept so onDestroy can cancel it.
	 */
	private HttpHandler<String> businessTimeRequest;
	/** 日历弹出布局 */
	private PopupWindow timePopup;
	/** 日历 控件布局 */
	private View calendarView;
	private WheelHorizontalView hoursWheel;
	private WheelHorizontalView minutesWheel;
	/** 用户选择的就餐时间 */
	Calendar userTime;
	/** 日历当前显示的月份 */
	Calendar displayCalendar;
	/** 系统时间 */
	Calendar minCalendar;
	private WheelTextAdapter hoursAdapter, minutesAdapter;
	/** 选择的时间是否可预约 */
	boolean timeAvailable;

	// 用户选择的菜品总数，和菜品总价
	private int dishCount;
	private double totalMoney;

	/** 营业时间段的起止小时 */
	private List<Map<String, Integer>> suspendedRanges = new ArrayList<>();

	/**
	 * 42 calendar cells, six rows of seven days; fillCalendarDays writes day numbers into it and
	 * puts 0 in cells outside the month.
	 */
	Integer[] dayNumbers = new Integer[42];

	/**
	 * The index equals the hour of day, so showTimePicker can select hour 14 as item 14.
	 */
	private String[] hourLabels = new String[] { "00时", "01时", "02时", "03时", "04时", "05时",
			"06时", "07时", "08时", "09时", "10时", "11时", "12时", "13时", "14时", "15时", "16时",
			"17时", "18时", "19时", "20时", "21时", "22时", "23时" };

	/**
	 * One label per ten minutes; the index is minute / 10, e.g. 40 minutes is item 4.
	 */
	private String[] minuteLabels = new String[] { "00分", "10分", "20分", "30分", "40分", "50分" };
	/**
	 * 选择的座位 {@link #onSeatSelected}
	 */
	private String selectedSeat = "";

	/** 提示对话框中“继续提交”的点击监听 */
	public View.OnClickListener dishClickListener = new OrderMainClickListener(this);

	/**
	 * Order matters here: initViews must run before readIntentExtras and updateOrderDateText,
	 * which write to those views, and readIntentExtras must run before requestBusinessTime, which
	 * needs merchantId. A null or unknown "current" extra falls to the else branch and opens the
	 * dish page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main);

		// minCalendar keeps the launch time and is the earliest month the calendar allows;
		// displayCalendar is the month shown in the grid.
		minCalendar = Calendar.getInstance();
		userTime = Calendar.getInstance();
		displayCalendar = Calendar.getInstance();
		int minute = userTime.get(Calendar.MINUTE);
		// Rounds the default meal time forward. Minute 25 gives 40 on the same hour; minute 45
		// gives 0, so the hour is moved on by one, e.g. 18:45 becomes 19:00.
		if (nextTimeSlot(minute) == 0) {
			userTime.add(Calendar.HOUR_OF_DAY, 1);
			userTime.set(Calendar.MINUTE, 0);
		} else {
			int _minute = nextTimeSlot(minute);
			userTime.set(Calendar.MINUTE, _minute);
		}

		initViews();
		readIntentExtras();
		// 初始化日历的一些参数，已经各种的监听器
		initDatePopup();
		updateOrderDateText();
		requestBusinessTime();

		// 设置启动时显示哪个fragment
		if ("seat".equals(currentTab)) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * account为当前的分钟
	 */
	private int nextTimeSlot(int account) {
		// Maps the current minute to the start of a later ten-minute slot, with 0 meaning the top
		// of the next hour. Bounds overlap and the first match wins, so minute 10 gives 20 and
		// minute 40 gives 0.
		if (0 <= account && account <= 10) {
			// 较小的数-下个时间段
			return 20;
		} else if (10 <= account && account <= 20) {
			// 较小的数-下个时间段
			return 30;
		} else if (20 <= account && account <= 30) {
			// 较小的数-下个时间段
			return 40;
		} else if (30 <= account && account <= 40) {
			// 较小的数-下个时间段
			return 50;
		} else if (40 <= account && account <= 60) {
			// 较小的数-下个时间段
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * AppConstants.orderSubmitted is a static flag. When it is set on return to this screen, every
	 * dish count, the seat check, the counters and the bottom bar are reset, and the flag is
	 * cleared so the reset runs only once.
	 */
	@Override
	protected void onResume() {
		if (AppConstants.orderSubmitted) {// 清除所有选好的信息
			if (dishFragment != null) {
				if (dishFragment.getDishes() != null && !dishFragment.getDishes().isEmpty()) {
					for (DishInfo di : dishFragment.getDishes()) {
						di.setDishSum(0);
					}
					dishFragment.getDishAdapter().notifyDataSetChanged();
				}

			}
			if (seatFragment != null) {
				if (seatFragment.getSelectedSeat() != null) {
					seatFragment.getSelectedSeat().setIsCheck(false);
					seatFragment.getSeatAdapter().notifyDataSetChanged();
				}
			}
			bottomBarShown = false;
			bottomBarLayout.setVisibility(View.GONE);
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			commitButton.setText("请选择");
			selectedSeatText.setText("已选座位");
			selectedDishCountText.setText("已选菜品0份");
			totalMoneyText.setText("");
			dishCount = 0;
			totalMoney = 0;
			AppConstants.orderSubmitted = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the request still in flight so its callback does not update this activity's
		// views after it is destroyed.
		if (businessTimeRequest != null) {
			businessTimeRequest.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The opening hours and closed dates for merchantId come from this request; see
	 * BusinessTimeCallback for how the reply is read.
	 */
	private void requestBusinessTime() {
		RequestParams params = QueueApplication.requestApi.queryMerchantCoupons(merchantId);
		sendRequest(params, REQUEST_BUSINESS_TIME);
	}

	/**
	 * Puts the wheels on the current userTime before showing the popup below the top layout, e.g.
	 * 14:30 selects hour item 14 and minute item 3.
	 */
	private void showTimePicker() {
		int hour = userTime.get(Calendar.HOUR_OF_DAY);
		int minuteIndex = userTime.get(Calendar.MINUTE) / 10;

		if (hoursWheel != null) {
			hoursWheel.setCurrentItem(hour);
		}
		if (minutesWheel != null) {
			minutesWheel.setCurrentItem(minuteIndex);
		}
		if (timePopup != null) {
			timePopup.showAsDropDown(topLayout);
		}
	}

	/**
	 * Builds the popup only once, on the first call. calendarAdapter has to exist before
	 * setupCalendarGrid, because fillCalendarDays calls it. The hours adapter gets the same
	 * suspendedRanges list that the callback later fills.
	 */
	private void initDatePopup() {
		if (timePopup == null) {
			calendarView = LayoutInflater.from(this).inflate(R.layout.calendar, null);

			prevMonthButton = (LinearLayout) calendarView.findViewById(R.id.btn_prev_month);
			nextMonthButton = (LinearLayout) calendarView.findViewById(R.id.btn_next_month);
			dateShowText = (TextView) calendarView.findViewById(R.id.date_show_text);
			Button okButton = (Button) calendarView.findViewById(R.id.time_picker_okbtn);
			okButton.setOnClickListener(this);

			hoursWheel = (WheelHorizontalView) calendarView.findViewById(R.id.time_picker_hours);
			hoursAdapter = new WheelTextAdapter(this, hourLabels, suspendedRanges);
			hoursAdapter.setItemResource(R.layout.wheel_text_centered);
			hoursAdapter.setItemTextResource(R.id.text);
			hoursWheel.setViewAdapter(hoursAdapter);

			minutesWheel = (WheelHorizontalView) calendarView.findViewById(R.id.time_picker_mins);
			minutesAdapter = new WheelTextAdapter(this, minuteLabels, null);
			minutesAdapter.setItemResource(R.layout.wheel_text_centered);
			minutesAdapter.setItemTextResource(R.id.text);
			minutesWheel.setViewAdapter(minutesAdapter);

			// The calendar opens on the current month, and earlier months can't be booked, so the
			// previous-month button starts hidden.
			prevMonthButton.setVisibility(View.GONE);
			prevMonthButton.setOnClickListener(this);
			nextMonthButton.setOnClickListener(this);
			monthText = (TextView) calendarView.findViewById(R.id.tv_month);
			calendarAdapter = new com.gartania.android.queueup.adapter.CalendarAdapter(this,
					getResources(), dayNumbers);
			calendarAdapter.setSelectedDate(userTime);
			calendarAdapter.setCurrentMonth(displayCalendar);

			setupCalendarGrid(calendarView);
			calendarGrid.setAdapter(calendarAdapter);

			hoursWheel.addChangingListener(new HourWheelListener(this));
			minutesWheel.addChangingListener(new MinuteWheelListener(this));
			updateMonthTitle(monthText);

			timePopup = new PopupWindow(this);
			timePopup.setContentView(calendarView);
			timePopup.setHeight(LayoutParams.MATCH_PARENT);
			timePopup.setWidth(LayoutParams.MATCH_PARENT);
			timePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_base_red)));
			timePopup.setOutsideTouchable(true);
			timePopup.setFocusable(true);
			timePopup.setAnimationStyle(R.style.PopupWindowAnimation);
		}
	}

	/**
	 * Returns true when no ranges are loaded yet or the list is empty. Each range holds hours with
	 * minValue included and maxValue excluded, so for 9–21, hour 20 is open and hour 21 is not.
	 */
	boolean isOpenAt(int hourOfDay) {
		if (suspendedRanges == null || suspendedRanges.isEmpty()) {
			return true;
		}
		if (suspendedRanges != null) {
			for (Map<String, Integer> range : suspendedRanges) {
				if (range.get("minValue") <= hourOfDay && range.get("maxValue") > hourOfDay) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 更新用户订的日期文本显示
	 */
	final void updateOrderDateText() {
		// The main date line has two leading and two trailing spaces and ends with the weekday
		// name.
		orderDateText.setText(new StringBuilder().append(com.gartania.android.queueup.util.AppUtils.formatTime(userTime.getTimeInMillis(), "  yyyy年MM月dd日  HH时mm分"))
				.append(com.gartania.android.queueup.util.AppUtils.getWeekdayNameFromMillis(userTime.getTimeInMillis()))
				.append("  ").toString());
		// dateShowText exists only after initDatePopup has inflated the calendar, so this method
		// can run before it.
		if (dateShowText != null) {
			dateShowText
					.setText(new StringBuilder()
							.append(com.gartania.android.queueup.util.AppUtils.formatTime(
									userTime.getTimeInMillis(), "yyyy年MM月dd日  HH时mm分"))
							.append(com.gartania.android.queueup.util.AppUtils
									.getWeekdayNameFromMillis(userTime.getTimeInMillis())).toString());
			dateShowText.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		}
	}

	/**
	 * Shows the adapter's current month as year and month in bold.
	 */
	public void updateMonthTitle(TextView view) {

		view.setText(com.gartania.android.queueup.util.AppUtils.formatTime(calendarAdapter.getCurrentMonth().getTimeInMillis(),
				"yyyy年MM月"));
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Handles the opening-hours reply; requestType chooses the parsing branch, and failures are
	 * only traced.
	 */
	class BusinessTimeCallback extends RequestCallBack<String> {
		private int requestType;

		public BusinessTimeCallback(int requestType2) {
			this.requestType = requestType2;
		}

		@Override
		public void onFailure(HttpException error, String msg) {

			com.gartania.android.queueup.util.AppUtils.trace(getClass(), "onFailure");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			com.gartania.android.queueup.util.AppUtils.trace(getClass(), "----===>responseInfo=" + responseInfo.result);
			switch (requestType) {
			case REQUEST_BUSINESS_TIME:
				String returnMsg = com.gartania.android.queueup.util.AppUtils.jsonStringField(
						responseInfo.result, "returnMsg");
				businessTime = com.gartania.android.queueup.util.AppUtils.jsonStringField(returnMsg, "businessTime");
				String suspendBusinessDate = com.gartania.android.queueup.util.AppUtils.jsonStringField(
						returnMsg, "suspendedBusinessDate");
				// Both fields are comma-separated lists; the closed dates go to the calendar as
				// they are, and each opening-hours entry is parsed below.
				String[] suspendBusinessArray = suspendBusinessDate.split(",");
				String[] businessTimes = businessTime.split(",");
				suspendedDates = Arrays.asList(suspendBusinessArray);
				suspendedBusinessList = Arrays.asList(businessTimes);

				// Each entry like "09:30-14:00" splits on "-" into two parts; only the hour before
				// each ":" is kept, giving minValue 9 and maxValue 14, so the minutes are dropped.
				// Entries without exactly one "-" are skipped.
				for (Iterator<String> iterator = suspendedBusinessList.iterator(); iterator.hasNext();) {
					String time = iterator.next();
					String[] startAndEnd = time.split("-");
					if (startAndEnd != null && startAndEnd.length == 2) {
						int startTime = Integer.parseInt(startAndEnd[0].substring(0,
								startAndEnd[0].indexOf(":")));
						int endTime = Integer.parseInt(startAndEnd[1].substring(0,
								startAndEnd[1].indexOf(":")));
						Map<String, Integer> range = new HashMap<String, Integer>();
						range.put("minValue", startTime);
						range.put("maxValue", endTime);
						// Ranges are appended to the list and it is never cleared here.
						suspendedRanges.add(range);
					}
				}
				// The calendar gets the closed dates to mark, and the date text is redrawn once
				// the data has arrived.
				if (calendarAdapter != null) {
					calendarAdapter.setStopSaleDates(suspendedDates);
				}
				updateOrderDateText();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills dayNumbers for displayCalendar before the grid gets its adapter in initDatePopup, and
	 * hooks up day taps.
	 */
	private void setupCalendarGrid(View calendarView) {
		calendarGrid = (GridView) calendarView.findViewById(R.id.calendar_gridview);
		fillCalendarDays(displayCalendar);

		calendarGrid.setOnItemClickListener(new DayItemClickListener(this));
	}

	/**
	 * Binds the main layout's views and gives the activity the click handling for tabs, the date
	 * row, the bottom bar and the confirm button.
	 */
	private void initViews() {
		seatTabText = (TextView) findViewById(R.id.order_main_for_seat);
		dishesTab = (TextView) findViewById(R.id.order_main_for_dishes);
		titleText = (TextView) findViewById(R.id.header_title_show);

		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		shareLayout.setOnClickListener(this);

		starImage = (ImageView) findViewById(R.id.star_img);
		starImage.setImageResource(R.drawable.take_out_merchant_detail_icon);
		selectedSeatText = (TextView) findViewById(R.id.order_main_select_seat);
		selectedDishCountText = (TextView) findViewById(R.id.order_main_select_dishCount);
		totalMoneyText = (TextView) findViewById(R.id.order_main_total);
		commitButton = (Button) findViewById(R.id.order_main_commit_btn);
		bottomLeftLayout = (LinearLayout) findViewById(R.id.order_main_bottom_left);
		selectDishLayout = (LinearLayout) findViewById(R.id.order_main_selectDish);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.order_main_bottom);
		orderDateText = (TextView) findViewById(R.id.order_main_order_date);
		orderTimeLayout = (RelativeLayout) findViewById(R.id.order_main_order_timeLL);
		topLayout = (LinearLayout) findViewById(R.id.order_main_top_layout);
		viewPager = (ViewPager) findViewById(R.id.order_main_view_pager);

		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		commitButton.setOnClickListener(this);
		dishesTab.setOnClickListener(this);
		seatTabText.setOnClickListener(this);
		bottomLeftLayout.setOnClickListener(this);
		orderTimeLayout.setOnClickListener(this);

		seatTabText.setText("订座");
		dishesTab.setText("点菜");
	}

	/**
	 * 1、获取bundle 中存放的信息。</br> 2、初始化底部点菜（commitButton相关）</br> 3、创建Fragment并放入列表。</br>
	 * 4、TabPagerAdapter适配器设置
	 */
	private void readIntentExtras() {
		// A missing merchantId falls back to 0 and a missing orderFlag to true. Both fragments get
		// orderFlag, and the seat fragment also gets the default meal time.
		merchantId = getIntent().getLongExtra("merchantId", 0l);
		merchantName = getIntent().getStringExtra("merchantName");
		onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");
		currentTab = getIntent().getStringExtra("current");
		showRightIcon = getIntent().getBooleanExtra("isShowRightIcon", false);
		orderFlag = getIntent().getBooleanExtra("orderFlag", true);

		titleText.setText(merchantName);
		commitButton.setEnabled(false);
		commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
		commitButton.setText("请选择");
		commitButton.setOnClickListener(this);
		selectedSeatText.setText("已选座位");
		selectedDishCountText.setText("已选菜品0份");

		if (showRightIcon) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
		// With orderFlag false the bottom bar starts hidden.
		if (!orderFlag) {
			bottomBarLayout.setVisibility(View.GONE);
		}
		orderDateText.setText(new StringBuilder().append(com.gartania.android.queueup.util.AppUtils.formatTime(userTime.getTimeInMillis(), "  yyyy年MM月dd日  HH时mm分"))
				.append(com.gartania.android.queueup.util.AppUtils.getWeekdayNameFromMillis(userTime.getTimeInMillis()))
				.append("  ").toString());

		seatFragment = new SeatFragment();
		Bundle bundle_1 = new Bundle();
		bundle_1.putLong("time", userTime.getTimeInMillis());
		bundle_1.putBoolean("orderFlag", orderFlag);
		seatFragment.setArguments(bundle_1);

		dishFragment = new DishFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("orderFlag", orderFlag);
		dishFragment.setArguments(bundle);

		fragments.add(seatFragment);
		fragments.add(dishFragment);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Every request posts to AppConstants.AXIS_URL; the handle is stored so it can be cancelled,
	 * and a later call would replace it.
	 */
	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		BusinessTimeCallback callback = new BusinessTimeCallback(requestType);
		businessTimeRequest = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				callback);
	}

	/**
	 * Serves pages straight from the fragments list, so the page count is that list's size.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Marks the seat tab as active with the selector background and white text, and greys the dish
	 * tab.
	 */
	final void selectSeatTab() {
		dishesTab.setBackgroundColor(getResources().getColor(R.color.full_backgroud_color));
		dishesTab.setTextColor(getResources().getColor(R.color.register_textcolor));
		seatTabText.setBackgroundResource(R.drawable.selector_background);
		seatTabText.setTextColor(Color.WHITE);
	}

	/**
	 * Same styling as selectSeatTab with the roles swapped; it also creates dishFragment if none
	 * exists.
	 */
	final void selectDishTab() {
		AppUtils.trace(getClass(), "mailRegister");
		seatTabText.setBackgroundColor(getResources().getColor(R.color.full_backgroud_color));
		seatTabText.setTextColor(getResources().getColor(R.color.register_textcolor));
		dishesTab.setBackgroundResource(R.drawable.selector_background);
		dishesTab.setTextColor(Color.WHITE);
		if (dishFragment == null) {
			dishFragment = new DishFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("orderFlag", orderFlag);
			dishFragment.setArguments(bundle);
		}
	}

	/**
	 * Dispatches clicks by view id for both the main layout and the calendar popup, since both
	 * register this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev_month:
			previousMonth();
			break;
		case R.id.btn_next_month:
			nextMonth();
			break;
		case R.id.time_picker_okbtn:
			// timeAvailable must be true before the picker can close; otherwise a toast shows the
			// merchant's businessTime.
			if (timeAvailable) {
				if (timePopup != null && timePopup.isShowing()) {
					timePopup.dismiss();
				}
			} else {
				AppUtils.showShortToast(this, "所选时间停止营业，营业时间为(" + businessTime + ")");
			}
			break;
		case R.id.share_ll:// 点击跳转商家详情
			Intent intent = new Intent(this, SellerDetailActivity.class);
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("merchantName", merchantName);
			// Tells the detail screen it was not opened from this order flow only when the right
			// icon is hidden.
			intent.putExtra("isIntentOrder", !showRightIcon);
			intent.putExtra("distance", getIntent().getStringExtra("distance"));
			startActivity(intent);
			break;
		case R.id.order_main_order_timeLL:
			// The date row toggles the popup.
			if (timePopup != null && timePopup.isShowing()) {
				timePopup.dismiss();
			} else {
				showTimePicker();
			}
			break;
		case R.id.order_main_for_seat:
			viewPager.setCurrentItem(0);
			break;
		case R.id.order_main_for_dishes:
			viewPager.setCurrentItem(1);
			break;
		case R.id.order_main_bottom_left:// 显示选择的菜品
			toggleDishList();
			break;
		case R.id.order_main_commit_btn:// 点击确认进入下一界面
			// Continues to commitOrder only when the login check returns true.
			if (AppUtils.checkLoginOrRedirect(this)) {
				commitOrder();
			}
			break;
		}
	}

	/**
	 * 下一个月份
	 */
	private void nextMonth() {
		// Steps forward a month and refills the grid. Browsing is limited to the launch month up
		// to two months later: if now is March, May hides the next button and March hides the
		// previous one. Only the MONTH field is compared.
		displayCalendar.add(Calendar.MONTH, 1);
		fillCalendarDays(displayCalendar);
		calendarAdapter.setSelectedDate(userTime);
		calendarAdapter.notifyDataSetChanged();
		updateMonthTitle(monthText);

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.add(Calendar.MONTH, 2);
		if (tempCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH)) {
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.GONE);
		} else if (displayCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)) {
			prevMonthButton.setVisibility(View.GONE);
			nextMonthButton.setVisibility(View.VISIBLE);
		} else {
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 上一个月份
	 */
	private void previousMonth() {
		// Mirror of nextMonth, stepping back a month; the same button rules follow.
		displayCalendar.add(Calendar.MONTH, -1);
		fillCalendarDays(displayCalendar);
		calendarAdapter.setSelectedDate(userTime);
		calendarAdapter.notifyDataSetChanged();
		updateMonthTitle(monthText);

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.add(Calendar.MONTH, 2);
		if (tempCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH)) {
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.GONE);
		} else if (displayCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)) {
			prevMonthButton.setVisibility(View.GONE);
			nextMonthButton.setVisibility(View.VISIBLE);
		} else {
			prevMonthButton.setVisibility(View.VISIBLE);
			nextMonthButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the selected-dish list only when the dish fragment has dishes, rebuilding it from
	 * those with a count above 0. Closing it refreshes the fragment's list when the popup adapter
	 * reports a change, since both lists hold the same DishInfo objects.
	 */
	private void toggleDishList() {
		if (selectDishLayout.getVisibility() == View.GONE) {
			if (dishFragment != null) {
				if (dishFragment.getDishes() != null && !dishFragment.getDishes().isEmpty()) {
					// 如果fragment中存放的菜品不为null或空
					if (selectDishListView == null) {
						selectDishListView = (ListView) findViewById(R.id.order_main_select_dish);
					}
					selectedDishes.clear();
					selectedDishes.addAll(filterSelectedDishes(dishFragment.getDishes()));

					if (dishAdapter == null) {
						// 点菜部分插入数据
						dishAdapter = new DishAdapter2(this, selectedDishes);
						selectDishListView.setAdapter(dishAdapter);
					}
					dishAdapter.notifyDataSetChanged();
					selectDishLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			selectDishLayout.setVisibility(View.GONE);
			if (dishAdapter != null && dishAdapter.isChanged()) {
				if (dishFragment != null) {
					if (dishFragment.getDishAdapter() != null) {
						dishFragment.getDishAdapter().notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Returns a new list of the same DishInfo objects whose count is set and above 0; a null count
	 * is skipped.
	 */
	private List<DishInfo> filterSelectedDishes(List<DishInfo> dishes) {
		List<DishInfo> selected = new ArrayList<DishInfo>();
		for (DishInfo dishInfo : dishes) {
			if (dishInfo.getDishSum() != null && dishInfo.getDishSum() > 0) {
				selected.add(dishInfo);
			}
		}
		return selected;
	}

	/**
	 * Checks run in order: a past meal time, then an hour outside the opening ranges, then no
	 * dishes, then no seat. Each missing selection shows a dialog whose "继续提交" button uses
	 * dishClickListener; with all present it moves straight to goToWriteInfo.
	 */
	private void commitOrder() {
		if (userTime.getTime().before(new Date())) {
			AppUtils.showShortToast(this, "就餐时间必须大于当前时间");
		} else if (!isOpenAt(userTime.get(Calendar.HOUR_OF_DAY))) {
			AppUtils.showShortToast(this, "请选择在营业时间（" + businessTime + ")内的时间就餐");
		} else {
			// With no dishes, the seat check below is never reached.
			if ((dishFragment == null || dishFragment.getDishes() == null) || (dishCount == 0)) {

				dialogHelper.showTwoButtons(getString(R.string.no_select_dish), "继续提交", null, dishClickListener, null);
			} else {
				if (seatFragment == null || seatFragment.getSelectedSeat() == null) {
					dialogHelper.showTwoButtons(getString(R.string.no_select_seat), "继续提交", null, dishClickListener,
							null);
				} else {
					goToWriteInfo();
				}
			}
		}
	}

	/**
	 * 将选择的内容（菜品、座位、时间等）打包，跳转到填写订单信息页面
	 */
	final void goToWriteInfo() {
		// The dish list and seat are added only when present; the rest is always passed, with
		// serviceRate and supportCouponFlag forwarded from this activity's own intent.
		Intent intent = new Intent(this, OrderWriteInfoActivity.class);

		if (dishFragment != null) {
			if (dishFragment.getDishes() != null && !dishFragment.getDishes().isEmpty()) {
				// filterSelectedDishes returns an ArrayList, which is Serializable, so the cast
				// holds.
				intent.putExtra("dishList", (java.io.Serializable) filterSelectedDishes(dishFragment.getDishes()));
			}
		}

		if (seatFragment != null) {
			if (seatFragment.getSelectedSeat() != null) {
				intent.putExtra("seatInfo", seatFragment.getSelectedSeat());
			}
		}

		intent.putExtra("merchantId", merchantId);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("onlinePayFlag", onlinePayFlag);
		intent.putExtra("userTime", userTime.getTimeInMillis());
		// The running total is a double built by repeated adding and subtracting, so it is rounded
		// to two places before it is passed on.
		intent.putExtra("totalMoney", com.gartania.android.queueup.util.AppUtils.roundTo2(totalMoney));
		intent.putExtra("serviceRate", getIntent().getDoubleExtra("serviceRate", 0));
		intent.putExtra("supportCouponFlag", getIntent().getStringExtra("supportCouponFlag"));
		intent.putExtra("isShowRightIcon", showRightIcon);
		startActivity(intent);
	}

	/**
	 * Undoes one addDish. After adding 12.5 twice (2 dishes, 25.0), one removal leaves 1 dish and
	 * 12.5. With no seat and no dishes left, the bar hides.
	 */
	public void removeDish(double price) {
		dishCount--;
		totalMoney -= price;
		if ("".equals(selectedSeat) && dishCount <= 0) {
			hideBottomBar();
		}

		// An open dish list is closed once the count reaches 0.
		if (dishCount <= 0 && selectDishLayout.getVisibility() == View.VISIBLE) {
			hideDishList();
		}
		// 未选座位且菜品总价为0时禁用确认按钮
		if ("".equals(selectedSeat) && totalMoney <= 0) {
			// With no seat and a total of 0 or less, the button goes back to its disabled grey
			// state.
			commitButton.setEnabled(false);
			commitButton.setText("请选择");
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
		}
		selectedDishCountText.setText("已选菜品：" + dishCount + "份");
		totalMoneyText.setText("￥" + com.gartania.android.queueup.util.AppUtils.roundTo2(totalMoney));
	}

	/**
	 * Shows the bar on the first dish. The button is enabled only when the total is above 0, so a
	 * free dish alone leaves it disabled.
	 */
	public void addDish(double price) {
		if (!bottomBarShown) {
			showBottomBar();
		}
		dishCount++;
		totalMoney += price;
		if (totalMoney > 0) {
			commitButton.setEnabled(true);
			commitButton.setText("确认");
			commitButton.setBackgroundResource(R.drawable.red_btn_bg);
		}
		selectedDishCountText.setText("已选菜品：" + dishCount + "份");
		totalMoneyText.setText("￥" + com.gartania.android.queueup.util.AppUtils.roundTo2(totalMoney));
	}

	/**
	 * Both bar helpers keep bottomBarShown in step with the layout's visibility.
	 */
	private void hideBottomBar() {
		bottomBarLayout.setVisibility(View.GONE);
		bottomBarShown = false;
	}

	private void showBottomBar() {
		bottomBarLayout.setVisibility(View.VISIBLE);
		bottomBarShown = true;
	}

	/**
	 * selectedSeat and the seat text take seatIndex whether it was selected or deselected.
	 * Deselecting hides the bar and dish list only when no dishes are counted.
	 */
	public void onSeatSelected(String seatIndex, boolean isSelected) {
		this.selectedSeat = seatIndex;
		selectedSeatText.setText("已选座位:" + seatIndex);

		if (isSelected) {
			if (!bottomBarShown) {
				showBottomBar();
			}
			commitButton.setEnabled(true);
			commitButton.setText("确认");
			commitButton.setBackgroundResource(R.drawable.red_btn_bg);
		} else {
			if (dishCount <= 0) {
				hideBottomBar();
				hideDishList();
			}

			// The button is disabled only when no dishes exist or the total is not above 0.
			boolean noDishSelected = (dishFragment == null || dishFragment.getDishes() == null
					|| dishFragment.getDishes().isEmpty() || totalMoney <= 0);
			if (noDishSelected) {
				commitButton.setEnabled(false);
				commitButton.setText("请选择");
				commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			}
		}
	}

	/**
	 * Back works through layers: first it closes the dish list, then it clears an active dish
	 * search, then it asks for confirmation if a seat or dish is chosen; only with none of these
	 * does the normal back run.
	 */
	@Override
	public void onBackPressed() {
		if (selectDishLayout.getVisibility() == View.VISIBLE) {
			hideDishList();
		} else {
			if (dishFragment != null && dishFragment.getDishAdapter() != null
					&& dishFragment.isSearchActive()) {
				dishFragment.resetSearch();
			} else {
				if ((selectedSeat != null && !"".equals(selectedSeat)) || dishCount > 0) {
					dialogHelper.showTwoButtons("确认要退出订餐吗?", "确定", "取消", new FinishClickListener(OrderMainActivity.this), null);
					return;
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Closes the list and refreshes the fragment's adapter when the popup adapter reports changes
	 * to the shared DishInfo objects.
	 */
	private void hideDishList() {
		selectDishLayout.setVisibility(View.GONE);

		if (dishAdapter != null && dishAdapter.isChanged()) {
			if (dishFragment != null) {
				if (dishFragment.getDishAdapter() != null) {
					dishFragment.getDishAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Lays the month out in the 42-cell grid with Sunday first. If the 1st is a Wednesday
	 * (DAY_OF_WEEK 4) in a 31-day month, cells 3 to 33 get 1 to 31 and the rest stay 0.
	 */
	private void fillCalendarDays(Calendar calendar) {
		calendarAdapter.setCurrentMonth(calendar);
		// Moves the passed calendar, which is displayCalendar, to day 1, so later month steps
		// start from the first of the month.
		calendar.set(Calendar.DATE, 1); // set to first day of this month
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // day of week at
															// first day
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int count = dayNumbers.length;

		for (int i = 0; i < count; i++) {
			dayNumbers[i] = 0;
		}

		int index = 0;
		for (int i = dayOfWeek - 1; i < maxDay + dayOfWeek - 1; i++) {
			dayNumbers[i] = ++index;
		}
	}
}

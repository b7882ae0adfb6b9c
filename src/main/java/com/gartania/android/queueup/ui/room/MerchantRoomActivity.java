/*
 * Android screen for booking a merchant's rooms: it fetches the room list and room types with one
 * POST request, builds a type menu on the left that filters the room list, and lets the user pick
 * check-in and check-out dates in a calendar popup. Room selection changes come in through addRoom
 * and removeRoom, which keep the running room count, the total price and the bottom bar in step,
 * and goToOrder passes the selection to WriteRoomInfoActivity. onCreate must call initViews before
 * initData and initDatePopup before updateDateText, because each step reads views or dates the
 * earlier step set up. allRooms holds every loaded room and carries each room's selected count,
 * while filteredRooms and selectedRooms are views derived from it.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.MerchantRoomAdapter;
import com.gartania.android.queueup.adapter.OrderRoomAdapter;
import com.gartania.android.queueup.adapter.RoomCalendarAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客房预定页面
 */
public class MerchantRoomActivity extends BaseActivity implements
		View.OnClickListener {

	private long merchantId = 0;// 商家ID

	private Button commitButton;
	private TextView selectedRoomsText;
	private TextView totalText;
	private TextView dateShowText;
	private TextView dayCountText;
	private TextView titleText;
	private TextView reservationDateText;
	private LinearLayout prevMonthLayout, nextMonthLayout;
	/**
	 * Created in initDatePopup; fillCalendar writes into it, so fillCalendar can only run after
	 * this is set.
	 */
	RoomCalendarAdapter calendarAdapter = null;// 日期适配器
	private GridView calendarGrid = null;
	private TextView monthText = null;
	private RelativeLayout timeLayout;
	private Button okButton;
	private RelativeLayout headerLayout;

	private ListView roomListView, dishListView;

	private MerchantRoomAdapter dishAdapter;

	/**
	 * Shows filteredRooms; the room objects it shows are the same ones held in allRooms, so counts
	 * set through it are seen by calculateTotal and getSelectedRooms.
	 */
	private OrderRoomAdapter roomAdapter;// 商家子客房
	// 客房vos 用于适配器的数据传递
	private List<MerchantRoom> allRooms = new ArrayList<MerchantRoom>();
	/**
	 * Cleared and refilled in place by filterRooms rather than replaced, because this exact list
	 * object was handed to roomAdapter in initData.
	 */
	private List<MerchantRoom> filteredRooms = new ArrayList<MerchantRoom>();
	/**
	 * Holds type codes without an "all" entry, so menu index k (k ≥ 1) maps to
	 * roomTypeValues.get(k - 1); roomTypeNames, by contrast, starts with the "全部" label at index
	 * 0.
	 */
	private List<String> roomTypeValues = new ArrayList<String>();
	private List<String> roomTypeNames = new ArrayList<String>();
	private List<Integer> roomCounts = new ArrayList<Integer>();

	/**
	 * Backs dishAdapter; it is refilled from allRooms only when the selected-room list is opened.
	 */
	private List<MerchantRoom> selectedRooms = new ArrayList<MerchantRoom>();

	private String merchantName;

	private String onlinePayFlag = "";

	/**
	 * Running total kept by addRoom and removeRoom as rent × stayDays per room added or removed,
	 * and rebuilt from scratch by calculateTotal when the stay length is confirmed.
	 */
	private double totalMoney;
	private int roomCount;
	/**
	 * Mirrors whether bottomLayout is shown, so addRoom calls showBottom only on the first room.
	 */
	private boolean bottomVisible = false;

	private LinearLayout bottomLeftLayout, selectDishLayout, typeLayout;

	private RelativeLayout bottomLayout;

	private PopupWindow datePopup;

	private View calendarView;
	private LinearLayout shareLayout;

	private HttpHandler<String> requestHandler;
	Calendar reservationCalendar;
	Calendar selectedCalendar; // 日历展示的月份
	private Calendar currentCalendar; // 当前月份

	/**
	 * 42 cells = 6 rows of 7 days, enough for any month layout; fillCalendar writes day numbers
	 * here and leaves 0 in cells outside the month.
	 */
	Integer dayCells[] = new Integer[42];
	private boolean showRightIcon;
	private static final int ROOM_LIST_REQUEST = 1;
	/**
	 * 错误信息展示view
	 */
	EmptyDataView statusView;

	// 预定时间
	String startDate = "", endDate = "", confirmedStartDate = "",
			confirmedEndDate = "";
	/**
	 * Starts at 1 to match the default today-to-tomorrow stay set in initData; updateDateText
	 * recomputes it from startDate and endDate.
	 */
	private int stayDays = 1;
	private ImageView starImage;
	/**
	 * Read from the intent with a default of true; when false the bottom order bar is hidden.
	 */
	private boolean orderFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dates must exist before the popup is built, because initDatePopup passes startDate,
		// endDate and the month of selectedCalendar to the calendar adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_room_main);
		currentCalendar = Calendar.getInstance();
		reservationCalendar = Calendar.getInstance();
		selectedCalendar = Calendar.getInstance();
		initViews();
		initData();
		initDatePopup();
		updateDateText();
		loadRoomList();
	}

	/**
	 * 加载商家客房列表
	 */
	final void loadRoomList() {
		// The dialog is dismissed in onFailure or at the start of parseRoomData.
		LoadingDialog.showDialog(this, true);
		sendRequest(QueueApplication.requestApi.queryMerchantBooking(merchantId), ROOM_LIST_REQUEST);
	}

	@Override
	protected void onResume() {
		// 重置已选客房信息
		if (AppConstants.orderSubmitted) {
			selectedRooms.clear();
			for (MerchantRoom room : allRooms) {
				room.setRoomCount(0);
			}
			roomAdapter.notifyDataSetChanged();
			bottomVisible = false;

			bottomLayout.setVisibility(View.GONE);
			commitButton
					.setBackgroundResource(R.drawable.gray_btn_bg);
			commitButton.setText("请选择");
			selectedRoomsText.setText("已选客房"+0+"间");
			totalText.setText("");

			roomCount = 0;
			totalMoney = 0;
			AppConstants.orderSubmitted = false;
		}
		super.onResume();
	}

	/**
	 * 展示日期选择窗口
	 */
	private void showDatePopup() {
		if (datePopup != null) {
			// Pushes the dates currently in progress into the adapter before showing, so the grid
			// highlights them even if the popup was dismissed midway through an earlier choice.
			calendarAdapter.setCheckInDate(startDate);
			calendarAdapter.setCheckOutDate(endDate);
			calendarAdapter.notifyDataSetChanged();
			datePopup.showAsDropDown(headerLayout);
		}
	}

	/**
	 * 过滤出指定客房类型所有的客房
	 * 
	 * @param roomType
	 */
	private void filterRooms(String roomType) {
		filteredRooms.clear();
		// "ALL" is the sentinel used for menu index 0; any other value is compared with each
		// room's type code.
		if ("ALL".equals(roomType)) {
			filteredRooms.addAll(allRooms);
		} else {
			for (MerchantRoom room : allRooms) {
				if (roomType.equals(room.getRoomType())) {
					filteredRooms.add(room);
				}
			}
		}
		roomAdapter.notifyDataSetChanged();
		// Scrolls back to the top so a shorter filtered list does not open at a stale position.
		roomListView.setSelection(0);
	}

	/**
	 * 初始化日历控件
	 */
	private void initDatePopup() {
		// Built once; later openings reuse the same popup through showDatePopup.
		if (datePopup == null) {
			calendarView = LayoutInflater.from(this).inflate(
					R.layout.room_calendar, null);
			prevMonthLayout = (LinearLayout) calendarView
					.findViewById(R.id.btn_prev_month);
			nextMonthLayout = (LinearLayout) calendarView
					.findViewById(R.id.btn_next_month);
			dateShowText = (TextView) calendarView
					.findViewById(R.id.date_show_text);
			okButton = (Button) calendarView.findViewById(R.id.time_picker_okbtn);
			okButton.setOnClickListener(this);
			// The back button starts hidden; nextMonth and prevMonth recompute both arrows on each
			// month change.
			prevMonthLayout.setVisibility(View.GONE);
			prevMonthLayout.setOnClickListener(this);
			nextMonthLayout.setOnClickListener(this);
			monthText = (TextView) calendarView.findViewById(R.id.tv_month);

			calendarAdapter = new RoomCalendarAdapter(this, getResources(),
					dayCells);
			calendarAdapter.setCurrentMonth(selectedCalendar);
			calendarAdapter.setCheckInDate(startDate);
			calendarAdapter.setCheckOutDate(endDate);
			// Must follow the adapter's creation, since initCalendarGrid calls fillCalendar, which
			// writes into calendarAdapter.
			initCalendarGrid(calendarView);
			calendarGrid.setAdapter(calendarAdapter);
			updateMonthTitle(monthText);
			datePopup = new PopupWindow(this);
			datePopup.setContentView(calendarView);
			datePopup.setHeight(LayoutParams.MATCH_PARENT);
			datePopup.setWidth(LayoutParams.MATCH_PARENT);
			datePopup.setBackgroundDrawable(new BitmapDrawable());
			datePopup.setFocusable(true);
			datePopup.setOutsideTouchable(false);
			datePopup.setAnimationStyle(R.style.PopupWindowAnimation);
			datePopup.setOnDismissListener(new MerchantRoomDismissListener(this));
		}
	}

	/**
	 * 更新日期展示文本信息
	 */
	final void updateDateText() {
		// dateShowText is null until initDatePopup has inflated the calendar view, so calling this
		// earlier does nothing.
		if (dateShowText != null) {
			if (startDate == null || "".equals(startDate)) {
				dateShowText.setText("请选择入住时间!");
				okButton.setVisibility(View.GONE);
			} else {
				if (endDate == null || "".equals(endDate)) {
					dateShowText.setText("请选择离店时间!");
					okButton.setVisibility(View.GONE);
				} else {
					// When end is on or before start the count is 0 or less; only the message
					// changes then, so okButton keeps whatever visibility it had.
					stayDays = AppUtils.daysBetween(startDate, endDate);
					if (stayDays<=0) {
						dateShowText.setText("预定时间不对，请重新选择!");
					}else {
						// substring(5) drops the four-digit year and its hyphen from a yyyy-MM-dd
						// string, leaving month-day; the same text goes to the popup and to the
						// reservation line on the main screen.
						String txt=startDate.substring(5) + "日入住-" + endDate.substring(5)
								+ "日离店 共" + stayDays + "天";
						dayCountText.setText("入住天数：" + stayDays + "天");
						dateShowText.setText(txt);
						reservationDateText.setText(txt);
						okButton.setVisibility(View.VISIBLE);
					}
					// The slide-in animation plays on every update that has both dates, including
					// the invalid-range message.
					Animation dateShowTextAnim = AnimationUtils.loadAnimation(this,
							android.R.anim.slide_in_left);
					dateShowText.startAnimation(dateShowTextAnim);
				}
			}
		}
	}

	public void updateMonthTitle(TextView view) {
		// Shows the adapter's current month, which fillCalendar sets, so it must be called after
		// fillCalendar.
		view.setText(AppUtils.formatTime(calendarAdapter.getCurrentMonth()
				.getTimeInMillis(), "yyyy年MM月"));
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void initCalendarGrid(View view) {
		calendarGrid = (GridView) view.findViewById(R.id.calendar_gridview);
		fillCalendar(selectedCalendar);
		calendarGrid.setOnItemClickListener(new DateItemClickListener(this));
	}

	private void initViews() {
		statusView = new EmptyDataView(this);
		titleText = (TextView) findViewById(R.id.header_title_show);
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		shareLayout.setOnClickListener(this);
		roomListView = (ListView) findViewById(R.id.hotel_manager_main_hotel_listview);
		starImage = (ImageView) findViewById(R.id.star_img);
		starImage.setImageResource(R.drawable.take_out_merchant_detail_icon);
		selectedRoomsText = (TextView) findViewById(R.id.hotel_manager_main_select_dishCount);
		totalText = (TextView) findViewById(R.id.hotel_manager_main_total);
		commitButton = (Button) findViewById(R.id.hotel_manager_main_commit_btn);
		bottomLeftLayout = (LinearLayout) findViewById(R.id.hotel_manager_main_bottom_left);
		selectDishLayout = (LinearLayout) findViewById(R.id.hotel_manager_main_selectDish);
		bottomLayout = (RelativeLayout) findViewById(R.id.hotel_manager_main_bottom);
		reservationDateText = (TextView) findViewById(R.id.hotel_manager_main_reservation_date);
		timeLayout = (RelativeLayout) findViewById(R.id.hotel_manager_main_timeLL);
		headerLayout = (RelativeLayout) findViewById(R.id.detail_header_include);
		dayCountText = (TextView) findViewById(R.id.hotel_manager_main_select_days);

		typeLayout = (LinearLayout) findViewById(R.id.hotel_manager_main_typell);

		commitButton.setOnClickListener(this);
		bottomLeftLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	/**
	 * initData reaches the Calendar field constants through an instance, which is why the
	 * static-access warning is suppressed.
	 */
	@SuppressWarnings("static-access")
	private void initData() {

		// startDate is today; selectedCalendar is then moved forward one day so endDate is
		// tomorrow, giving a one-night default stay that matches stayDays = 1. selectedCalendar
		// stays on tomorrow, which fixes the month the calendar first shows.
		startDate = AppUtils.formatTime(selectedCalendar.getTimeInMillis(),
				"yyyy-MM-dd");
		selectedCalendar.set(selectedCalendar.DATE,
				selectedCalendar.get(selectedCalendar.DATE) + 1);
		endDate = AppUtils.formatTime(selectedCalendar.getTimeInMillis(),
				"yyyy-MM-dd");
		// The confirmed pair starts equal to the working pair so both describe the default stay
		// before any popup use.
		confirmedStartDate = startDate;
		confirmedEndDate = endDate;
		merchantId = getIntent().getLongExtra("merchantId", 0);
		merchantName = getIntent().getStringExtra("merchantName");
		onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");
		showRightIcon = getIntent().getBooleanExtra("isShowRightIcon", false);
		orderFlag=getIntent().getBooleanExtra("orderFlag", true);
		titleText.setText(merchantName);
		// The commit button stays disabled and grey until addRoom brings the total above 0.
		commitButton.setEnabled(false);
		commitButton
				.setBackgroundResource(R.drawable.gray_btn_bg);
		commitButton.setText("请选择");
		commitButton.setOnClickListener(this);
		selectedRoomsText
				.setText("已选客房0间");
		if (showRightIcon) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
		
		if (!orderFlag) {
			bottomLayout.setVisibility(View.GONE);
		}
		roomAdapter = new OrderRoomAdapter(this,
				filteredRooms);
		roomListView.setAdapter(roomAdapter);

	}

	/**
	 * Each request gets its own callback carrying requestType, so onSuccess knows which parser to
	 * run.
	 */
	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		RoomRequestCallback requestCallback = new RoomRequestCallback(
				requestType);
		requestHandler = httpUtils.send(
				HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				requestCallback);
	}

	/**
	 * Each call installs a new retry listener on the status view alongside the message.
	 */
	private void showMessage(String text, int resId) {
		if (statusView != null) {
			statusView.show(text, resId);
			statusView.setRetryListener(new MerchantRoomRetryListener(this));
		}
	}

	class RoomRequestCallback extends RequestCallBack<String> {

		private int requestType;

		public RoomRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			showMessage(getString(R.string.connection_server_fail),
					R.drawable.no_data);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(),
					"----===>responseInfo=" + responseInfo.result);
			// Only ROOM_LIST_REQUEST is handled; any other type is ignored.
			switch (requestType) {
			case ROOM_LIST_REQUEST:
				parseRoomData(responseInfo.result);
				break;
			}
		}
	}

	/**
	 * 解析商家客房数据和客房类型数据
	 * 
	 * @param responseInfo
	 */
	private void parseRoomData(String responseInfo) {
		// The loading dialog is dismissed first so it closes on every path, including the early
		// returns and the exception branch.
		LoadingDialog.dismissDialog();
		try {
			String returnMsg = AppUtils.jsonStringField(responseInfo,
					"returnMsg");
			// A missing or empty "returnMsg" object means the merchant has no rooms.
			if (returnMsg == null || "{}".equals(returnMsg)) {
				showMessage(getString(R.string.no_rooms_data),
						R.drawable.no_data);
				return;
			}
			String roomDataJson = AppUtils.jsonStringField(returnMsg, "roomList");
			String roomTypeJson = AppUtils.jsonStringField(returnMsg,
					"roomTypeList");
			// The type list is parsed before the rooms; malformed JSON in either throws into the
			// catch below, which shows the data-error message and leaves allRooms untouched.
			JSONArray jsonArray = new JSONArray(roomTypeJson);
			Type type = new MerchantRoomListType(this).getType();
			List<MerchantRoom> roomList = new Gson().fromJson(roomDataJson, type);
			// An empty room list leaves the previous rooms in place and skips the type menu.
			if (roomList == null || roomList.isEmpty()) {
				showMessage(getString(R.string.no_rooms_data),
						R.drawable.no_data);
				roomAdapter.notifyDataSetChanged();
				return;
			}
			allRooms.clear();
			allRooms.addAll(roomList);
			// The type menu is built only after allRooms is filled, and filtering with "ALL" then
			// copies every room into the visible list.
			parseRoomTypes(jsonArray);
			filterRooms("ALL");// 默认只显示ALL的房间信息
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(getString(R.string.data_error), R.drawable.no_data);
		}
	}

	/**
	 * 解析客房类型
	 * 
	 * @param jsonArray
	 */
	private void parseRoomTypes(JSONArray jsonArray) {
		// "全部" is always entry 0, so the menu gets one more entry than roomTypeValues has.
		roomTypeNames.add("全部");
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String desc = object.getString("paramDesc");
					String value = object.getString("paramValue");
					// Names and values are deduplicated separately, so the index pairing with
					// roomTypeValues holds only when names and values are unique together.
					if (!roomTypeNames.contains(desc)) {
						roomTypeNames.add(desc);
					}
					if (!roomTypeValues.contains(value)) {
						roomTypeValues.add(value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		buildTypeMenu();
	}

	/**
	 * 构建客房类型菜单导航
	 */
	private void buildTypeMenu() {
		for (int i = 0; i < roomTypeNames.size(); i++) {
			String text = roomTypeNames.get(i);
			// Adds one zero per menu entry, so roomCounts grows in step with the entries created
			// here.
			roomCounts.add(0);
			View view = LayoutInflater.from(this).inflate(
					R.layout.take_out_main_left_item, null);
			TextView nameText = (TextView) view
					.findViewById(R.id.left_item_name);
			View shape = view.findViewById(R.id.left_item_img);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.order_main_left_item_height));
			view.setLayoutParams(params);
			nameText.setText(text);
			// Entry 0 ("全部") starts highlighted, matching the "ALL" filter applied after the menu
			// is built.
			if (i == 0) {
				shape.setBackgroundColor(getResources().getColor(
						R.color.app_base_red));
				nameText.setTextColor(getResources().getColor(R.color.black));
				view.setBackgroundColor(Color.WHITE);
			} else {
				nameText.setTextColor(getResources().getColor(
						R.color.register_textcolor));
			}
			// The tag holds the menu index; TypeClickListener reads it back to pick the filter.
			view.setTag(i);
			view.setOnClickListener(new TypeClickListener());
			if (typeLayout != null) {
				typeLayout.addView(view);
			}
		}
	}

	private class TypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every entry is restyled on each click: the tapped one gets the red marker and white
			// background, the rest are reset to transparent.
			int k = (Integer) v.getTag();
			for (int i = 0; i < typeLayout.getChildCount(); i++) {
				View view = typeLayout.getChildAt(i);
				View shape = view.findViewById(R.id.left_item_img);
				TextView textView = (TextView) view
						.findViewById(R.id.left_item_name);
				if (k == i) {
					shape.setBackgroundColor(getResources().getColor(
							R.color.app_base_red));
					textView.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				} else {
					shape.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					textView.setTextColor(getResources().getColor(
							R.color.register_textcolor));
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			// Index 0 shows all rooms; for example index 2 selects roomTypeValues.get(1), the
			// second type code parsed.
			if (k == 0) {
				filterRooms("ALL");
			} else {
				String roomType = roomTypeValues.get(k-1);
				filterRooms(roomType);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev_month:// 前一个月
			prevMonth();
			break;
		case R.id.btn_next_month:// 下一个月
			nextMonth();
			break;
		case R.id.time_picker_okbtn:// 确认选择
			// Only here do the working dates become the confirmed ones.
			confirmedStartDate = startDate;
			confirmedEndDate = endDate;
			// The total depends on stayDays, so it is recomputed only when there is something to
			// recompute.
			if (totalMoney>0) {
				calculateTotal();
			}
			datePopup.dismiss();
			break;
		case R.id.share_ll://商家详情
			Intent intent=new Intent(this,SellerDetailActivity.class);
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("merchantName", merchantName);
			intent.putExtra("isIntentOrder", !showRightIcon);
			intent.putExtra("distance", getIntent().getStringExtra("distance"));
			startActivity(intent);
			break;
		case R.id.hotel_manager_main_timeLL:// 日历弹框
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				showDatePopup();
			}
			break;
		case R.id.hotel_manager_main_bottom_left:// 选择客房列表
			toggleDishList();
			break;
		case R.id.hotel_manager_main_commit_btn:// 提交已选择客房
			// The order screen opens only when the login check passes.
			if (AppUtils.checkLoginOrRedirect(this)) {
				goToOrder();
			}
			break;
		}
	}

	/**
	 * Rebuilds the total from allRooms instead of adjusting it: for a room at 200 with 2 selected
	 * and stayDays 3 it adds 200 × 2 × 3 = 1200, and rooms with a count of 0 add nothing.
	 */
	private void calculateTotal() {
		totalMoney=0;
		for (MerchantRoom room : allRooms) {
			if (room.getRoomCount() > 0) {
				totalMoney+=AppUtils.multiply2(
						AppUtils.multiply2(room.getValue().doubleValue(), room.getRoomCount()), stayDays);
			}
		}
		dayCountText.setText("入住天数：" + stayDays + "天");
		totalText.setText("￥"+AppUtils.roundTo2(totalMoney));
	}

	/**
	 * 下一个月
	 */
	private void nextMonth() {
		// fillCalendar resets the day of month to 1, so adding a month here never rolls past a
		// shorter month's end.
		selectedCalendar.add(Calendar.MONTH, 1);
		fillCalendar(selectedCalendar);
		calendarAdapter.notifyDataSetChanged();
		updateMonthTitle(monthText);
		// The reference month is two months after now; only months are compared, not years.
		// Reaching it hides the forward arrow, reaching the current month hides the back arrow,
		// and any other month shows both.
		Calendar nextCalendar = Calendar.getInstance();
		nextCalendar.add(Calendar.MONTH, 2);

		if (nextCalendar.get(Calendar.MONTH) == selectedCalendar
				.get(Calendar.MONTH)) {
			prevMonthLayout.setVisibility(View.VISIBLE);
			nextMonthLayout.setVisibility(View.GONE);
		} else if (selectedCalendar.get(Calendar.MONTH) == currentCalendar
				.get(Calendar.MONTH)) {
			prevMonthLayout.setVisibility(View.GONE);
			nextMonthLayout.setVisibility(View.VISIBLE);
		} else {
			prevMonthLayout.setVisibility(View.VISIBLE);
			nextMonthLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 前一个月
	 */
	private void prevMonth() {
		// Same visibility rule as nextMonth, so moving back into the current month hides the back
		// arrow again.
		selectedCalendar.add(Calendar.MONTH, -1);
		fillCalendar(selectedCalendar);
		calendarAdapter.notifyDataSetChanged();
		updateMonthTitle(monthText);
		Calendar nextCalendar1 = Calendar.getInstance();
		nextCalendar1.add(Calendar.MONTH, 2);
		if (nextCalendar1.get(Calendar.MONTH) == selectedCalendar
				.get(Calendar.MONTH)) {
			prevMonthLayout.setVisibility(View.VISIBLE);
			nextMonthLayout.setVisibility(View.GONE);
		} else if (selectedCalendar.get(Calendar.MONTH) == currentCalendar
				.get(Calendar.MONTH)) {
			prevMonthLayout.setVisibility(View.GONE);
			nextMonthLayout.setVisibility(View.VISIBLE);
		} else {
			prevMonthLayout.setVisibility(View.VISIBLE);
			nextMonthLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更具当前选中的客房清单显示
	 */
	private void toggleDishList() {
		// Opening the list needs loaded rooms; when allRooms is empty the tap is ignored.
		if (selectDishLayout.getVisibility() == View.GONE) {
			if (allRooms == null || allRooms.isEmpty()) {
				return;
			}
			if (dishListView == null) {
				dishListView = (ListView) findViewById(R.id.hotel_manager_main_select_dish);
			}
			// Refilled in place because dishAdapter, created once below, keeps this same list
			// object.
			selectedRooms.clear();
			selectedRooms.addAll(getSelectedRooms(allRooms));
			if (dishAdapter == null) {
				dishAdapter = new MerchantRoomAdapter(this, selectedRooms);
				dishListView.setAdapter(dishAdapter);
			}
			dishAdapter.notifyDataSetChanged();

			selectDishLayout.setVisibility(View.VISIBLE);
		} else {
			selectDishLayout.setVisibility(View.GONE);
			// The main list is refreshed only if the selected-room list reports a change made
			// while it was open.
			if (dishAdapter != null && dishAdapter.isChanged()) {
				roomAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 从allRooms中筛选出所有已选中的客房
	 */
	private List<MerchantRoom> getSelectedRooms(List<MerchantRoom> rooms) {
		// Returns a new list of the rooms with a count above 0, in allRooms order; an empty input
		// gives an empty list.
		List<MerchantRoom> result = new ArrayList<MerchantRoom>();
		for (MerchantRoom room : rooms) {
			if (room.getRoomCount() > 0) {
				result.add(room);
			}
		}
		return result;
	}

	/**
	 * 跳转到订单页面
	 */
	private void goToOrder() {
		Intent intent = new Intent(this, WriteRoomInfoActivity.class);
		// selectedRooms is filled only when the selected list is opened, so the current selection
		// is always collected from allRooms here.
		intent.putExtra("roomList", (Serializable) getSelectedRooms(allRooms));
		
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("onlinePayFlag", onlinePayFlag);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.putExtra("roomCount", roomCount);
		// The total is sent already rounded to two places, and roomCount is the running count kept
		// by addRoom and removeRoom.
		intent.putExtra("totalMoney", AppUtils.roundTo2(totalMoney));
		intent.putExtra("isShowRightIcon", showRightIcon);
		// serviceRate and supportCouponFlag are forwarded unchanged from the intent that opened
		// this screen.
		intent.putExtra("serviceRate", getIntent().getDoubleExtra("serviceRate", 0d));
		intent.putExtra("supportCouponFlag",getIntent().getStringExtra("supportCouponFlag"));
		startActivity(intent);
	}

	/**
	 * 移除一间客房出清单
	 */
	public void removeRoom(double roomRent) {
		roomCount--;
		totalMoney -= stayDays * roomRent;
		if (roomCount <= 0) {
			hideBottom();
		}
		if (roomCount <= 0 && selectDishLayout.getVisibility() == View.VISIBLE) {
			hideDishList();
		}
		// The commit button is disabled based on the total rather than the count, mirroring the
		// check in addRoom.
		if (totalMoney <= 0) {
			commitButton.setEnabled(false);
			commitButton.setText("请选择");
			commitButton
					.setBackgroundResource(R.drawable.gray_btn_bg);
		}
		selectedRoomsText.setText("已选客房" + "：" + roomCount + "间");
		totalText.setText("￥"+AppUtils.roundTo2(totalMoney));
	}

	/**
	 * 增加一间客房入清单
	 * 
	 * @param roomRent
	 */
	public void addRoom(double roomRent) {
		if (bottomVisible == false) {
			showBottom();
		}
		roomCount++;
		totalMoney = totalMoney + stayDays * roomRent;
		if (totalMoney > 0) {
			commitButton.setEnabled(true);
			commitButton.setText("确认");
			commitButton.setBackgroundResource(R.drawable.red_btn_bg);
		}
		selectedRoomsText.setText("已选客房" + "：" + roomCount + "间");
		totalText.setText("￥"+AppUtils.roundTo2(totalMoney));
	}

	/**
	 * 隐藏底部菜单栏
	 */
	private void hideBottom() {
		bottomLayout.setVisibility(View.GONE);
		bottomVisible = false;
	}

	/**
	 * 展示底部菜单栏
	 */
	private void showBottom() {
		bottomLayout.setVisibility(View.VISIBLE);
		bottomVisible = true;
	}

	@Override
	public void onBackPressed() {
		// Back closes the selected-room list first, then asks for confirmation while rooms are
		// still selected, and only otherwise leaves the screen.
		if (selectDishLayout.getVisibility() == View.VISIBLE) {
			hideDishList();
		} else if (roomCount > 0) {
			dialogHelper.showTwoButtons("确认要退出客房预定吗?", "确定", "取消",
					new BackClickListener(this), null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 隐藏已选客房对话框
	 */
	private void hideDishList() {
		selectDishLayout.setVisibility(View.GONE);
		// Same refresh rule as toggleDishList's closing branch.
		if (dishAdapter != null && dishAdapter.isChanged()) {
			roomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据月份填充日期到日期清单
	 * 
	 * @param calendar
	 *            月份
	 */
	private void fillCalendar(Calendar calendar) {
		calendarAdapter.setCurrentMonth(calendar);
		// Moves the passed calendar itself to the 1st, so selectedCalendar is left on day 1 after
		// every call.
		calendar.set(Calendar.DATE, 1);
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		int j = calendar.getActualMaximum(Calendar.DATE);
		int l = dayCells.length;
		for (int k = 0; k < l; k++) {
			dayCells[k] = 0;
		}
		int day = 0;
		// Day 1 goes to cell DAY_OF_WEEK - 1 (Sunday = 1 gives cell 0). For a 31-day month
		// starting on Wednesday (4), cells 3 to 33 get 1 to 31; the last index, j + i - 2, is at
		// most 37, inside the 42 cells.
		for (int k = i - 1; k < (j + i - 1); k++) {
			dayCells[k] = ++day;
		}
	}
}

/*
 * Shows a paged list of flash-sale items that have not started yet, with a countdown to the first
 * item's start and a per-row button to set or cancel a reminder. List pages come from loadPage,
 * other queries from sendRequest, and SoonBuyRequestCallback dispatches every response by its
 * request type: list data fills seckillList, server-time data either acts on the tapped row
 * (updateCountdown) or drops started items (removeExpiredItems). A button tap first stores the row
 * in selectedPosition and actionButton, which those later responses read. Timer ticks write the
 * remaining seconds into the first item, and ClockService reminders reach the list through
 * handler. Reminder state is kept in the SeckillClockProvider table and copied back onto items by
 * syncClockStatus.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.SeckillAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DateInfo;
import com.gartania.android.queueup.bean.SeckillClockInfo;
import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.ui.groupshop.GroupShopDetailsActivity;
import com.gartania.android.queueup.ui.seckill.ClockService;
import com.gartania.android.queueup.ui.seckill.SeckillClockProvider;
import com.gartania.android.queueup.ui.seckill.SeckillCountDownTimer;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class SeckillSoonBuyFragment extends BaseFragment implements XListView.IXListViewListener, ClockService.ClockListener, SeckillCountDownTimer.TimerListener {
	/**
	 * Request type codes choose the branch in SoonBuyRequestCallback; REQUEST_LOGIN equals the 10
	 * passed to startActivityForResult by the button listener.
	 */
	private static final int REQUEST_SECKILL_LIST = 1;
	private static final int REQUEST_SET_CLOCK = 2;
	private static final int REQUEST_SERVICE_TIME = 4;
	private static final int REQUEST_TIDY_LIST = 5;
	private static final int REQUEST_LOGIN = 10;
	/**
	 * Sent as the third querySeckills argument and to the adapter, and written as the "no
	 * reminder" flag in syncClockStatus.
	 */
	private static final String FLAG_NO = "N";

	private RelativeLayout topLayout;
	private TextView hourText, minuteText, secondText;

	private XListView listView;
	EmptyDataView statusView;
	SeckillAdapter adapter;

	private View rootView;
	TextView actionButton;
	/**
	 * Holds only list-page requests; onLoadMore and onRefresh start a new one only when this is
	 * null or cancelled.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Zero-based count of pages received; it advances only when a non-empty page arrives, so a
	 * retry after an empty or failed page asks for the same page again.
	 */
	int pageIndex = 0;
	private SeckillCountDownTimer countdownTimer;// 计时器
	/**
	 * Row whose button was last tapped, -1 before any tap; set by SoonBuyButtonClickListener
	 * together with actionButton.
	 */
	int selectedPosition = -1;
	/**
	 * Filled with the last city code on first setup and sent as the last querySeckills argument.
	 */
	private String token = "";
	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw
	 * it.
	 */
	List<SeckillInfo> seckillList = new ArrayList<SeckillInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept and returned again when the view is recreated, so the fields
		// below stay bound to the same views.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.seckill_soonbuy, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check on listView makes the setup run once per fragment instance even if this
		// callback repeats.
		if (listView == null) {
			statusView = new EmptyDataView(this);
			token = AppUtils.getLastCityCode();
			initViews();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// ClockService.listeners is a static list, so the fragment removes itself here to stop
		// reminders reaching it after destruction; the timer is stopped so ticks no longer update
		// its views.
		ClockService.listeners.remove(this);
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		topLayout = (RelativeLayout) rootView.findViewById(R.id.seckill_soonbuy_top_layout);
		hourText = (TextView) rootView.findViewById(R.id.seckill_soonbuy_hour);
		minuteText = (TextView) rootView.findViewById(R.id.seckill_soonbuy_minute);
		secondText = (TextView) rootView.findViewById(R.id.seckill_soonbuy_second);

		listView = ((XListView) rootView.findViewById(R.id.seckill_soonbuy_xlistview));
		// The contains check keeps the fragment from being registered twice in the shared listener
		// list.
		if (!ClockService.listeners.contains(this)) {
			ClockService.listeners.add(this);
		}
		listView.setXListViewListener(this);
		// Pull gestures stay off until handleListResponse receives a non-empty page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new SeckillAdapter(getActivity(), seckillList, FLAG_NO, buyClickListener);
		listView.setAdapter(adapter);

		loadPage(pageIndex, true);

		listView.setOnItemClickListener(new SoonBuyItemClickListener(this));
	}

	/**
	 * 登录返回后同步闹钟状态
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppUtils.trace(getClass(), "onActivityResult ++");
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
			syncClockStatus();
		}
	}

	void loadPage(int page, boolean showLoadingDialog) {
		if (showLoadingDialog) {
			// 显示提示
			com.gartania.android.queueup.util.LoadingDialog.showDialog(getActivity(), true);
		}
		// Converts the zero-based pageIndex to the one-based page number sent to the server, e.g.
		// pageIndex 0 requests page 1.
		page = page + 1;
		
		// Page size is 20, which is the threshold handleListResponse uses to detect the last page.
		RequestParams params = QueueApplication.requestApi.querySeckills(page, 20, FLAG_NO, AppUtils.getUserId(), "", token);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, params, new SoonBuyRequestCallback(REQUEST_SECKILL_LIST));
	}

	/**
	 * The handler from these requests is not kept, so stopLoading cannot cancel them and they do
	 * not block onLoadMore or onRefresh.
	 */
	private void sendRequest(RequestParams params, int requestType, boolean showLoadingDialog) {
		if (showLoadingDialog) {
			com.gartania.android.queueup.util.LoadingDialog.showDialog(getActivity(), true);
		}

		SoonBuyRequestCallback callback = new SoonBuyRequestCallback(requestType);
		helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}

	private enum ClockAction {
		SET_CLOCK, TIDY_LIST;
	}

	private void handleTimeResponse(String result, ClockAction action) {
		// The server time sits in the currentTime field inside the returnMsg field and is parsed
		// as a DateInfo before the action is chosen.
		String arrField = AppUtils.jsonStringField(result, "returnMsg");
		if (arrField != null || !"[]".equals(arrField)) {
			String jsonTime = AppUtils.jsonStringField(arrField, "currentTime");
			DateInfo time = AppUtils.fromJson(jsonTime, DateInfo.class);
			if (action == ClockAction.SET_CLOCK) {
				// 设置闹钟
				updateCountdown(time);
			} else if (action == ClockAction.TIDY_LIST) {
				// 刷新列表且设置倒计时数秒
				removeExpiredItems(time);
			}
		}
	}

	/**
	 * 根据服务器时间处理选中的条目：<br>
	 * 距开始大于60秒则请求设置闹钟，否则更新按钮状态，已开始则打开详细界面。
	 */
	private void updateCountdown(DateInfo currentTime) {
		// 判断列表里面是否有值。
		if (currentTime == null || seckillList == null || seckillList.isEmpty()) {
			return;
		}
		// Reads the row chosen by the last button tap, so this relies on the tap having set
		// selectedPosition before requestServiceTime ran.
		SeckillInfo seckillInfo = seckillList.get(selectedPosition);
		if (seckillInfo == null) {
			return;
		}
		if (currentTime != null) {
			long currentTimeMillis = currentTime.getTime();// 系统当前时间
			long startTimeMillis = seckillInfo.getStartTime().getTime();
			// Integer division drops the milliseconds: a gap of 90500 ms gives 90, over 60, so a
			// reminder is requested; 60999 ms gives 60, which falls to the about-to-start branch;
			// 500 ms gives 0, which is treated as started.
			if ((startTimeMillis - currentTimeMillis) / 1000 > 60) {
				// 设置notification
				requestSetClock(seckillInfo.getSeckillDetailId());
			} else if (((startTimeMillis - currentTimeMillis) / 1000) > 0) {
				AppUtils.showShortToast(getActivity(), "秒杀即将开始,请做好准备");
				// 将按钮文字改为 即将开始
				actionButton.setText("即将开始");
				actionButton.setBackgroundResource(R.drawable.seckill_list_item_buy);
				if (seckillList != null && selectedPosition >= 0 && selectedPosition < seckillList.size()) {
					// A 60 second interval marks the row as about to start; the button listener
					// only cancels reminders above 60, so a later tap opens the details instead.
					seckillList.get(selectedPosition).setTimeInterval(60L);// 设置为即将开始
				}
			} else {
				// 秒杀开始了。
				AppUtils.showShortToast(getActivity(), "秒杀已开始");
				actionButton.setText("去抢购");
				actionButton.setBackgroundResource(R.drawable.seckill_list_item_buy);
				// 就打开详细界面
				if (seckillList != null && selectedPosition >= 0 && selectedPosition < seckillList.size()) {
					// An interval of 0 makes openSeckillDetails send isStart as true.
					seckillList.get(selectedPosition).setTimeInterval(0L);// 设置为开启
					openSeckillDetails(seckillList.get(selectedPosition));
				}
			}
		}
	}

	/**
	 * 获取服务器时间并整理列表。
	 */
	public void refreshList() {
		// Does nothing while the fragment has no activity; the response is handled as
		// REQUEST_TIDY_LIST without a loading dialog.
		if (getActivity() != null) {
			RequestParams requestParams = null;
			requestParams = QueueApplication.requestApi.querySeckillConfig();
			sendRequest(requestParams, REQUEST_TIDY_LIST, false);
		}
	}

	/**
	 * 移除已开始的条目，并按第一条的开始时间重新倒计时。
	 */
	private void removeExpiredItems(DateInfo currentTime) {
		// 判断列表里面是否有值。
		if (currentTime != null && seckillList != null && !seckillList.isEmpty()) {
			long currentTimeMillis = currentTime.getTime();// 系统当前时间
			// 倒叙,将时间小于等于0的剔除掉
			for (int i = seckillList.size() - 1; i >= 0; i--) {
				SeckillInfo seckillInfo = seckillList.get(i);
				// Items whose start time is at or before the server time are removed.
				if (seckillInfo.getStartTime().getTime() - currentTimeMillis <= 0) {
					seckillList.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			if (!seckillList.isEmpty()) {
				// Restarts the countdown for the item now first, in whole seconds, e.g. a gap of
				// 125400 ms counts down from 125.
				startCountdown((seckillList.get(0).getStartTime().getTime() - currentTimeMillis) / 1000);
			} else {
				showErrorView(getString(R.string.no_seckill_soon_buy_data), R.drawable.no_data);
			}
		}
	}

	View.OnClickListener buyClickListener = new SoonBuyButtonClickListener(this);

	/**
	 * 跳转到详细界面。
	 */
	void openSeckillDetails(SeckillInfo seckillInfo) {
		if (seckillInfo == null) {
			AppUtils.showShortToast(getActivity(), "秒杀产品信息获取失败");
		} else {
			try {
				Intent intent = new Intent(getActivity(), GroupShopDetailsActivity.class);
				// The Long argument selects the Serializable overload of putExtra.
				intent.putExtra("seckillDetailId", seckillInfo.getSeckillDetailId());
				// A non-numeric product id throws and is caught below, so nothing opens.
				intent.putExtra("productId", Long.parseLong(seckillInfo.getProductId()));
				intent.putExtra("groupType", "SECKILL");
				// 倒计时结束即为已开始
				intent.putExtra("isStart", seckillInfo.getTimeInterval() <= 0);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置闹钟之前，先获取当前服务器时间
	 */
	final void requestServiceTime() {
		RequestParams params = null;
		params = QueueApplication.requestApi.querySeckillConfig();
		// Fetches the server clock with a loading dialog; the REQUEST_SERVICE_TIME response goes
		// to updateCountdown, so the start-time check uses server time rather than the device
		// clock.
		sendRequest(params, REQUEST_SERVICE_TIME, true);
	}

	/**
	 * 请求设置闹钟。
	 */
	private void requestSetClock(Long seckillDetailId) {
		// Without a detail id no reminder request is sent.
		if (seckillDetailId == null) {
			AppUtils.showShortToast(getActivity(), "秒杀产品ID获取失败!");
			return;
		}
		RequestParams params = null;
		params = QueueApplication.requestApi.querySeckillDetail(seckillDetailId);
		// The response is handled as REQUEST_SET_CLOCK, which updates the tapped row and stores
		// the reminder locally.
		sendRequest(params, REQUEST_SET_CLOCK, true);
	}

	private void startCountdown(long timeInterval) {
		// The old timer is cancelled first so only one timer writes to the time views and calls
		// this fragment back.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// The interval in seconds becomes milliseconds, ticking once per second.
		countdownTimer = new SeckillCountDownTimer(getActivity(), timeInterval * 1000, 1000, hourText, minuteText, secondText);
		countdownTimer.setListener(this);
		countdownTimer.start();
	}

	private void showErrorView(String text, int icon) {
		topLayout.setVisibility(View.GONE);
		statusView.show(text, icon);
		// Each call installs a new retry listener that reloads the current page.
		statusView.setRetryListener(new SoonBuyRetryListener(this));
	}

	/**
	 * 列表回调函数
	 */
	private void handleListResponse(String responseResult) {
		// Responses arriving after the activity is gone or finishing are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		String arrField = AppUtils.jsonStringField(responseResult, "returnMsg");
		// A missing, empty or "null" returnMsg counts as no data: an empty list shows the error
		// view, a filled one only shows a toast.
		if (arrField == null || "".equals(arrField) || "null".equals(arrField)) {
			if (seckillList.size() == 0) {
				listView.setVisibility(View.GONE);
				showErrorView(getString(R.string.no_seckill_soon_buy_data), R.drawable.no_data);
			} else {
				AppUtils.showShortToast(getActivity(), getString(R.string.no_seckill_soon_buy_data));
			}
			listView.setPullLoadEnable(false);
		} else {
			listView.setVisibility(View.VISIBLE);
			// Page 0 means a first load or refresh, so old items are cleared before adding.
			if (pageIndex == 0 && seckillList != null) {
				seckillList.clear();
			}
			Type type = new SoonBuyInfoListTypeToken(this).getType();
			Gson gson = new Gson();
			List<SeckillInfo> messageList = gson.fromJson(arrField, type);
			if (messageList != null && !messageList.isEmpty()) {
				pageIndex++;
				listView.setPullRefreshEnable(true);
				// 当服务器返回的数据小于20时，说明此次已经为最后一页
				if (messageList.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				seckillList.addAll(messageList);
				topLayout.setVisibility(View.VISIBLE);
				// 请求数据成功之后开启定时器。
				if (seckillList != null && !seckillList.isEmpty() && seckillList.get(0).getTimeInterval() != null) {
					// The first item's timeInterval is taken as seconds, since startCountdown
					// multiplies it by 1000.
					startCountdown(seckillList.get(0).getTimeInterval());
				}
			} else {
				listView.setPullLoadEnable(false);
				if (seckillList == null || seckillList.size() == 0) {
					listView.setVisibility(View.GONE);
					showErrorView(getString(R.string.no_seckill_soon_buy_data), R.drawable.no_data);
				} else {
					AppUtils.showShortToast(getActivity(), getString(R.string.no_seckill_soon_buy_data));
				}
			}
		}
		// Runs on every path, including empty responses, so reminder flags and the adapter are
		// refreshed each time.
		syncClockStatus();// 同步闹钟状态
	}

	private void syncClockStatus() {
		if (AppUtils.isLoggedIn() && getActivity() != null) {
			// 如果闹钟表里有闹钟
			List<SeckillClockInfo> clocks = new ArrayList<SeckillClockInfo>();
			ContentResolver resolver = getActivity().getContentResolver();
			// The selection is null and the user id is passed as the only selection argument.
			Cursor cursor = resolver.query(SeckillClockProvider.CONTENT_URI, null, null, new String[] { AppUtils.getUserId() }, null);
			while (cursor.moveToNext()) {
				SeckillClockInfo clockInfo = new SeckillClockInfo();
				clockInfo.setSeckillId(cursor.getLong(cursor.getColumnIndex("seckill_detail_id")));
				clocks.add(clockInfo);
			}
			cursor.close();
			// With no stored reminders the item flags are left as the server sent them.
			if (!clocks.isEmpty()) {
				// 发送通知刷新闹钟列表
				resolver.notifyChange(SeckillClockProvider.CONTENT_URI, null);
				// 首先将所有闹钟的状态设置为N，再将获取到的闹钟列表的状态设置为Y
				for (int i = 0; i < seckillList.size(); i++) {
					seckillList.get(i).setIsSetClock(FLAG_NO);
				}
				for (int i = 0; i < clocks.size(); i++) {
					for (int j = 0; j < seckillList.size(); j++) {
						if (clocks.get(i).getSeckillId().equals(seckillList.get(j).getSeckillDetailId())) {
							seckillList.get(j).setIsSetClock("Y");
							// Only the first item with a matching detail id is marked for each
							// stored reminder.
							break;
						}
					}
				}
			}
		}
		// 刷新一下数据
		adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏Dialog，停止刷新或加载更多，取消请求
	 * 
	 */
	private void stopLoading() {
		// Every response calls this, so httpHandler is cancelled once any response arrives, which
		// lets onLoadMore and onRefresh start a new page request.
		com.gartania.android.queueup.util.LoadingDialog.dismissDialog();
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	/**
	 * One instance per request; requestType decides how success and failure are handled, and as an
	 * inner class it changes the fragment's state directly.
	 */
	class SoonBuyRequestCallback extends RequestCallBack<String> {
		private int requestType;

		public SoonBuyRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		/**
		 * 网络错误回调函数
		 */
		@Override
		public void onFailure(HttpException exception, String errorResponse) {
			stopLoading();
			// A failed time request only shows a toast and leaves the list untouched.
			if (requestType == REQUEST_SERVICE_TIME) {
				AppUtils.showShortToast(getActivity(), "系统时间获取失败，请重新设置闹钟：" + errorResponse);
				return;
			}
			// With nothing loaded the error view is shown with no text and icon 0; otherwise the
			// list stays and load-more is turned back on for another try.
			if (seckillList == null || seckillList.size() == 0) {
				showErrorView(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				if (getActivity() != null && !getActivity().isFinishing()) {
					AppUtils.showShortToast(getActivity(), getString(R.string.time_out));
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			stopLoading();
			switch (requestType) {
			case REQUEST_SECKILL_LIST:
				statusView.hide();
				AppUtils.trace(getClass(), "SECKILL_LIST -->" + responseInfo.result);
				handleListResponse(responseInfo.result);
				break;
			case REQUEST_SET_CLOCK:
				AppUtils.trace(getClass(), "SET_CLOCK -->" + responseInfo.result);
				// 检查是否设置成功。
				String theflag = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				try {
					String flag = AppUtils.jsonStringField(theflag, "flag");
					SeckillInfo seckillInfo = seckillList.get(selectedPosition);
					if ("true".equals(flag) && seckillInfo != null) {
						// 获得该件商品设置闹钟的人数
						String onLineNumber = AppUtils.jsonStringField(theflag, "alarmClocks");
						actionButton.setText("取消闹钟");
						seckillList.get(selectedPosition).setIsSetClock("Y");
						AppUtils.showShortToast(getActivity(), "已有" + onLineNumber
								+ "人设置闹钟,将在开始一分钟前提醒!");

						// The reminder is also stored in the local table, keyed by user and detail
						// id, which syncClockStatus and the cancel branch of the button listener
						// use.
						ContentValues values = new ContentValues();
						values.put("user_id", AppUtils.getUserId());
						values.put("seckill_detail_id", seckillInfo.getSeckillDetailId());
						values.put("seckill_alermclock_check", "Y");
						values.put("seckill_time_interval", seckillInfo.getTimeInterval());
						values.put("seckill_start_time", seckillInfo.getStartTime()
								.getTime());
						values.put("seckill_product_name", seckillInfo.getProductName());
						getActivity().getContentResolver().insert(SeckillClockProvider.CONTENT_URI, values);
					} else if ("false".equals(flag)) {
						// On "false" the server message is shown and the detail screen opens
						// instead.
						String msg = AppUtils.jsonStringField(theflag, "msg");
						AppUtils.showLongToast(getActivity(), "" + msg);
						openSeckillDetails(seckillInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast(getActivity(), "设置闹钟失败!");
				}
				break;
			case REQUEST_SERVICE_TIME:
				AppUtils.trace(getClass(), "GET_SERVICE_TIME -->" + responseInfo.result);
				handleTimeResponse(responseInfo.result, ClockAction.SET_CLOCK);
				break;
			case REQUEST_TIDY_LIST:
				AppUtils.trace(getClass(), "TIDY_LIST -->" + responseInfo.result);
				handleTimeResponse(responseInfo.result, ClockAction.TIDY_LIST);
				break;
			}

		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// A new page is requested only when no list request is pending.
		if (httpHandler == null || httpHandler.isCancelled()) {
			loadPage(pageIndex, false);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (httpHandler == null || httpHandler.isCancelled()) {
			// Resetting to 0 makes handleListResponse clear the list before adding the fresh page.
			pageIndex = 0;
			loadPage(pageIndex, false);
		}
	}

	@Override
	public void onFinish2(Object obj, int viewId) {
		if (seckillList == null || seckillList.isEmpty()) {
			return;
		}
		// When the countdown ends, the first item is marked as started.
		seckillList.get(0).setTimeInterval(0L);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTick2(int viewId, long speed) {
		if (seckillList == null || seckillList.isEmpty()) {
			return;
		}
		// speed is divided by 1000 and kept as the first item's remaining seconds, read later by
		// button taps and the adapter.
		seckillList.get(0).setTimeInterval(speed / 1000);
	}

	@Override
	public void onRemind(Long seckillDetailId) {
		// The detail id is posted to handler, so the list change runs in handleMessage on the
		// handler's looper.
		Message hand = handler.obtainMessage();
		hand.obj = seckillDetailId;
		handler.sendMessage(hand);
	}

	private Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (seckillList == null || seckillList.isEmpty()) {
				return;
			}
			Long data = (Long) msg.obj;
			for (int i = 0; i < seckillList.size(); i++) {
				SeckillInfo info = seckillList.get(i);
				// The first item with the reminded detail id is set to 60 seconds, the
				// about-to-start state.
				if ((long) info.getSeckillDetailId() == data) {
					info.setTimeInterval(60L);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

}

/*
 * Shows the signed-in user's group-purchase orders under six state tabs and fetches them from the
 * server one page at a time. First launch, restored state, a tab click or the reset flag in
 * onResume sets the state code and calls highlightTab. highlightTab restyles the tabs, empties the
 * shared orders list and starts a fresh load with a dialog. loadOrders and sendRequest post the
 * query, cancelling any request still in flight, and OrderListCallback hands the reply to
 * handleOrderResponse, which appends rows and advances pageIndex. A successful result from the
 * cancel flow can drop one row.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.GroupOrderAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.GroupListOrderInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupOrderListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	/****************** 请求类型 *************************/
	private final int firstPage = 1;
	/**
	 * Request code checked in onActivityResult to recognise a result returning from the cancel
	 * flow.
	 */
	private final int REQUEST_CODE_CANCEL = 6;
	/**
	 * Sentinel meaning no row is waiting for removal; pendingRemovePosition starts at it and
	 * onActivityResult skips removal while it holds.
	 */
	private final int NO_POSITION = -1;
	
	XListView orderListView;
	private GroupOrderAdapter orderAdapter;
	EmptyDataView emptyView;
	private TextView titleView;
	
	/**
	 * Backing list shared with the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	List<GroupListOrderInfo> orders = new ArrayList<GroupListOrderInfo>();
	private TextView wpTab;
	private TextView pTab;
	private TextView sTab;
	private TextView eTab;
	private TextView dpsTab;
	private TextView ypsTab;
	/**
	 * Tabs in the order initViews adds them; highlightTab walks this list to style the tab whose
	 * id matches.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();
	/**
	 * Handle of the latest request, kept so a new request or onDestroy can cancel it.
	 */
	private HttpHandler<String> httpHandler;
	
	/**
	 * Count of pages already loaded; the next request asks for page pageIndex + 1, and 0 means the
	 * next reply replaces the list.
	 */
	int pageIndex = 0;
	int pendingRemovePosition = NO_POSITION;
	/**
	 * Server state code for the active tab, sent with every order query and saved across
	 * recreation; starts on the WP tab.
	 */
	String state="WP";
	/**
	 * View id of the selected tab, saved and restored with state; it is boxed so
	 * onSaveInstanceState can skip it while unset.
	 */
	private Integer optionBtnId;
	/**
	 * Builds the views first because highlightTab needs the tabs and adapter, then either starts
	 * on the WP tab or restores the saved state and tab id; both paths trigger the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_shop_order_list);
		
		initViews();
		
		if(savedInstanceState==null){
			optionBtnId = wpTab.getId();
			highlightTab(state,optionBtnId);
		}else{
			state = savedInstanceState.getString("state");
			optionBtnId = savedInstanceState.getInt("optionBtn");
			highlightTab(state,optionBtnId);
		}
		
	}
	
	/**
	 * Registers the six tabs in the list highlightTab iterates and wires the list view with
	 * pull-to-refresh on and pull-up off until a full page shows more may exist.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.header_title_show);
		wpTab = (TextView) findViewById(R.id.group_shop_order_list_wp);
		pTab = (TextView) findViewById(R.id.group_shop_order_list_p);
		sTab = (TextView) findViewById(R.id.group_shop_order_list_s);
		eTab = (TextView) findViewById(R.id.group_shop_order_list_e);
		dpsTab = (TextView) findViewById(R.id.group_shop_order_list_dps);
		ypsTab = (TextView) findViewById(R.id.group_shop_order_list_yps);
		
		titleView.setText("团购订单");
		tabs.add(wpTab);
		tabs.add(pTab);
		tabs.add(sTab);
		tabs.add(eTab);
		tabs.add(dpsTab);
		tabs.add(ypsTab);
		
		orderListView = (XListView) findViewById(R.id.group_shop_order_list);
		orderAdapter = new GroupOrderAdapter(this, orders);
		emptyView = new EmptyDataView(this);
		
		wpTab.setOnClickListener(this);
		pTab.setOnClickListener(this);
		sTab.setOnClickListener(this);
		eTab.setOnClickListener(this);
		dpsTab.setOnClickListener(this);
		ypsTab.setOnClickListener(this);
		
		orderListView.setAdapter(orderAdapter);
		orderListView.setPullRefreshEnable(true);
		orderListView.setPullLoadEnable(false);
		orderListView.setXListViewListener(this);
		orderListView.setOnItemClickListener(new OrderItemClickListener(this));
	}

	/**
	 * Resets to page zero without clearing the list, so the current rows stay visible until
	 * handleOrderResponse replaces them.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadOrders(state, pageIndex, false);
	}

	/**
	 * Requests the page after those loaded; pageIndex only advances once that reply is handled.
	 */
	@Override
	public void onLoadMore() {
		loadOrders(state, pageIndex, false);
	}

	/**
	 * AppConstants.initialized works as a one-shot signal: when set, it is cleared and the screen
	 * returns to the WP tab and reloads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppConstants.initialized) {
			AppConstants.initialized = false;
			state = "WP";
			optionBtnId = wpTab.getId();
			highlightTab(state,optionBtnId);
		}
	}

	/**
	 * Cancels the pending request so it is abandoned once the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
	
	/**
	 * Records the clicked view's id before the switch so highlightTab styles that tab; each known
	 * tab maps to its state code and reloads, while other ids change only optionBtnId.
	 */
	@Override
	public void onClick(View v) {
		optionBtnId = v.getId();
		switch (v.getId()) {
		case R.id.group_shop_order_list_wp:
			state = "WP";
			highlightTab(state,optionBtnId);
			break;
		case R.id.group_shop_order_list_p:
			state = "P";
			highlightTab(state,optionBtnId);
			break;
		case R.id.group_shop_order_list_s:
			state = "S";
			highlightTab(state,optionBtnId);
			break;
		case R.id.group_shop_order_list_e:
			state = "E";
			highlightTab(state,optionBtnId);
			break;
		case R.id.group_shop_order_list_dps:
			state = "DPS";
			highlightTab(state,optionBtnId);
			break;
		case R.id.group_shop_order_list_yps:
			state = "YPS";
			highlightTab(state,optionBtnId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * After a successful return from the cancel flow, removes the remembered row, but only on the
	 * P, WP or YPS tab; if that empties the list the empty view is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CANCEL) {
				if ("P".equals(state) || "WP".equals(state) || "YPS".equals(state)) {
					if (pendingRemovePosition != NO_POSITION) {
						orders.remove(pendingRemovePosition);
						orderAdapter.notifyDataSetChanged();
						if (orders.isEmpty()) {
							showEmptyMessage("暂无此类型订单信息", R.drawable.no_data);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Matches tabs by view id, so the state argument only affects the load. Clicking the S tab,
	 * for example, whitens its text, resets the other five, clears orders, sets pageIndex to 0 and
	 * loads page 1 of state S with a loading dialog.
	 */
	private void highlightTab(String state,int id) {
		if (tabs == null || tabs.isEmpty()) {
			return;
		}
		int count = tabs.size();
		for (int i = 0; i < count; i++) {
			TextView tab = tabs.get(i);
			if (tab != null && tab.getId() == id) {
				tab.setTextColor(getResources().getColor(R.color.white));
				tab.setBackgroundResource(R.drawable.selector_background);
			} else {
				tab.setTextColor(getResources().getColor(R.color.register_textcolor));
				tab.setBackgroundResource(R.color.full_backgroud_color);
			}
		}
		if (orders != null) {
			orders.clear();
		}
		orderAdapter.notifyDataSetChanged();
		pageIndex = 0;
		loadOrders(state, pageIndex, true);
	}
	
	/**
	 * Stores the state code and tab id under the keys onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(state!=null){
			outState.putString("state", state);
		}
		if(optionBtnId!=null){
			outState.putInt("optionBtn", optionBtnId);
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 加载
	 *
	 * @param pageNo
	 * @param loading
	 */
	void loadOrders(String state, int pageNo, boolean loading) {
		// Converts the zero-based page count to the server's one-based page number with a page
		// size of 20; every reply is tagged firstPage so the callback routes it to
		// handleOrderResponse.
		sendRequest(QueueApplication.requestApi.queryGroupPurchaseOrders(pageNo + 1, 20, AppUtils.getUserId(), state), firstPage, loading);
	}

	/**
	 * 向服务器发送请求
	 *
	 * @param params
	 * @param type
	 * @param loading
	 */
	private void sendRequest(RequestParams params, int type, boolean loading) {
		// Pull-up is switched off for each request because handleOrderResponse turns it back on
		// only after a full page.
		emptyView.hide();
		if (loading) {
			LoadingDialog.showDialog(this, true);
		}
		orderListView.setPullRefreshEnable(true);// 设置可以下拉
		orderListView.setPullLoadEnable(false);// 不允许上啦
		// Cancelling the previous request keeps a slow reply for a tab the user has left out of
		// the newly chosen tab's list.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, new OrderListCallback(type));
		// With no handler there will be no callback, so the refresh indicators and dialog are
		// closed here.
		if (httpHandler == null) {
			orderListView.stopRefresh();// 关闭刷新
			orderListView.stopLoadMore();// 关闭加载
			LoadingDialog.dismissDialog();
		}
	}
	
	/**
	 * pageNo holds the request type rather than a page; onSuccess acts only on firstPage, and
	 * failure reports the timeout text through showEmptyMessage.
	 */
	class OrderListCallback extends RequestCallBack<String> {

		private int pageNo;

		public OrderListCallback(int type) {
			pageNo = type;
		}

		@Override
		public void onFailure(HttpException e, String s) {
			AppUtils.trace(getClass(), "connect failure：" + s);
			LoadingDialog.dismissDialog();
			showEmptyMessage(getString(R.string.time_out), 0);
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			LoadingDialog.dismissDialog();
			emptyView.hide();
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			switch (pageNo) {
			case firstPage:
				AppUtils.trace(getClass(), "QUERY_ORDER_LIST：" + info.result);
				handleOrderResponse(info.result);
				break;
			}
		}

	}
	
	/**
	 * 处理返回的订单信息
	 * 
	 * @param response
	 */
	private void handleOrderResponse(String response) {
		// Reads the returnMsg field as a JSON array of orders; an empty string or "[]" means
		// nothing more to show.
		String sbody = AppUtils.jsonStringField(response, "returnMsg");
		if ("".equals(sbody) || "[]".equals(sbody)) {
			showEmptyMessage("该类型订单已全部显示", R.drawable.no_data);
			return;
		}
		Gson gson = new Gson();
		Type type = new OrderListTypeToken(this).getType();
		List<GroupListOrderInfo> list = gson.fromJson(sbody, type);
		if (list == null || list.isEmpty()) {
			showEmptyMessage("该类型订单已全部显示", R.drawable.no_data);
			return;
		}
		// A full page of 20 rows means more may exist, so pull-up loading is enabled; a reply of
		// 13 rows disables it.
		if (list.size() >= 20) {
			orderListView.setPullLoadEnable(true);// 允许加载
		} else {
			orderListView.setPullLoadEnable(false);// 不允许加载
		}
		// A reply while pageIndex is 0 replaces the list and later pages append; after the first
		// page pageIndex is 1, so the next load asks for page 2.
		if (pageIndex == 0) {
			orders.clear();
		}
		pageIndex++;
		orders.addAll(list);
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * With no rows, disables pull-to-refresh and shows the empty view, whose retry listener
	 * becomes the way to reload; with rows present, keeps them and toasts the message.
	 */
	private void showEmptyMessage(String message, int drawableId) {
		if (orders == null || orders.isEmpty()) {
			orderListView.setPullRefreshEnable(false);
			emptyView.show("暂无此类型订单信息", drawableId);
			emptyView.setRetryListener(new GroupOrderListRefreshListener(this));
		} else {
			emptyView.hide();
			AppUtils.showShortToast(this, message);
		}
	}
	
}

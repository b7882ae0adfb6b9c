/*
 * Lists the current user's takeaway orders in a paged XListView, 20 per page. initViews binds the
 * adapter to orderList and starts the first load when a user id is known. loadOrders posts a
 * one-based page request, and TakeawayOrderCallback clears the list whenever pageNo is 0 and
 * passes the reply to handleResponse. handleResponse appends orders, advances pageNo and sets the
 * pull gestures. When nothing can be listed, an EmptyDataView appears whose retry reloads the same
 * page. onActivityResult rewrites the tapped row after the detail screen returns.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MyOrderAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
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

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 外卖订单列表界面
 */
public class TakeawayOrderListFragment extends BaseFragment implements XListView.XListViewListener {
	private XListView listView;												//下拉列表
	private MyOrderAdapter adapter;											//自定义适配器
	@SuppressWarnings("unused")
	private HttpHandler<String> httpHandler;
	private final int initialPage = 1;										//初始页码默认为1
	@SuppressWarnings("unused")
	private View rootView;													//Fragment rootView
	/**
	 * Set in initViews only when the current user info has an id; otherwise it stays 0 and is
	 * still sent by refresh, load-more and retry.
	 */
	long userId;
	/**
	 * Number of pages already loaded, counted from 0. The server page sent is pageNo + 1, and the
	 * counter advances only when a page returns orders.
	 */
	Integer pageNo = 0;
	/**
	 * Shared with the adapter and with TakeawayOrderItemClickListener, which indexes it by the
	 * clicked position minus one.
	 */
	List<MyOrderInfo> orderList = new ArrayList<MyOrderInfo>();
	/**
	 * An empty-state view, not a progress dialog, shown with a retry listener when nothing can be
	 * listed.
	 */
	EmptyDataView loadingDialog;
	@SuppressWarnings("unused")
	private final int requestCode = 100;									//请求码
	/**
	 * orderList index of the row opened last; it is -1 until a row is tapped.
	 */
	int clickedPosition = -1;
	/**
	 * Row view opened last; onActivityResult rewrites its merchant name text.
	 */
	View clickedView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and reused, so a recreated view hierarchy returns the same
		// root.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_order_list_main, null);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs when there is no saved state or the list was never bound, so a restored
		// fragment with listView already set does not reload.
		if(savedInstanceState == null || listView == null){
			loadingDialog = new EmptyDataView(this);
			initViews();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.my_order_listview);
		// Unlike the room list, this adapter is built with a third argument set to true.
		adapter = new MyOrderAdapter(getActivity(), orderList, true);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		UserInfo userInfo = AppUtils.getCurrentUserInfo();
		// pageNo is reset so that rebuilding the views always starts again from the first page.
		pageNo = 0;
		// Without a user id no request is sent and the list stays empty.
		if(userInfo != null && userInfo.getUserId() != null){
			userId = userInfo.getUserId();
			LoadingDialog.showDialog(getActivity(), true);
			loadOrders(userId, pageNo);
		}
		listView.setOnItemClickListener(new TakeawayOrderItemClickListener(this));
	}
	
	void loadOrders(long userId, Integer pageNo){
		// The zero-based counter becomes a one-based server page: pageNo 0 requests page 1.
		Integer tmpNo = pageNo + 1;
		// Same page size of 20 as the check in handleResponse, filtered to TAKEAWAY orders.
		RequestParams params = QueueApplication.requestApi.queryOrders(userId, tmpNo, 20, "", "TAKEAWAY");
		sendRequest(params, 1);
	}

	/**
	 * 设置和服务器请求链接
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		TakeawayOrderCallback callback = new TakeawayOrderCallback(requestCode);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}
	
	class TakeawayOrderCallback extends RequestCallBack<String>{
		private int requestType;
		
		public TakeawayOrderCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			// Unlike the room list, the empty view is not hidden here before the outcome is
			// chosen.
			listView.stopRefresh();
			listView.stopLoadMore();
			// With nothing listed, both pull gestures are disabled and the retry view is shown.
			// Otherwise the loaded rows stay and load-more is re-enabled so another attempt can be
			// made.
			if(orderList == null || orderList.size() == 0){
				listView.setPullRefreshEnable(false);
				listView.setPullLoadEnable(false);
				showEmptyView(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				// The timeout toast is skipped once the activity is gone or finishing.
				if(getActivity() != null && !getActivity().isFinishing())
					AppUtils.showShortToast(getActivity(), getResources().getString(R.string.time_out));
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			switch(requestType){
			case 1:
				AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
				// Clearing happens here, before parsing, so a refresh that returns no orders
				// leaves the list empty and handleResponse then shows the empty view.
				if(pageNo == 0 && orderList != null){
					orderList.clear();
				}
				handleResponse(responseInfo.result);
				break;
			}
		}
	}
	
	private void showEmptyView(String tip, int resId) {
		loadingDialog.show(tip, resId);
		loadingDialog.setRetryListener(new TakeawayRefreshClickListener(this));
	}

	private void handleResponse(String json) {
		loadingDialog.hide();
		// Returning early when the fragment is detached or its activity is finishing keeps
		// resources and views from being touched.
		if(getActivity() == null || getActivity().isFinishing())
			return;
		String orderString = null;
		try {
			// getJSONArray throws when returnMsg is missing, null or not an array; orderString
			// then stays null and the no-orders path runs.
			orderString = new JSONObject(json).getJSONArray("returnMsg").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On the no-orders path the empty view is shown only when the list is empty, and both pull
		// gestures are turned off; rows already listed stay without a toast.
		if(orderString == null || "".equals(orderString) || "null".equals(orderString)){
			if(orderList.size() == 0){
				listView.setVisibility(View.GONE);
				showEmptyView(getResources().getString(R.string.no_order_data), R.drawable.no_data);
			}
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		} else {
			listView.setVisibility(View.VISIBLE);
			// The TypeToken subclass keeps the MyOrderInfo element type for Gson.
			Type raw = new TakeawayOrderListType(this).getType();
			List<MyOrderInfo> list = new Gson().fromJson(orderString, raw);
			if(list == null || list.isEmpty()) {
				listView.setPullLoadEnable(false);
				if(orderList == null || orderList.size() == 0){
					listView.setVisibility(View.GONE);
					showEmptyView(getResources().getString(R.string.no_order_data), R.drawable.no_data);
				} else {
					AppUtils.showShortToast(getActivity(), getResources().getString(R.string.no_order_data));	
				}
			} else {
				this.pageNo ++;
				listView.setPullRefreshEnable(true);
				// A short page is treated as the last one: 13 orders disable load-more, while 20
				// keep it on, so the next request may come back empty.
				if(list.size() < 20){
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				orderList.addAll(list);
			}
		}
		// Called on every path after the early return, so the list redraws after the clear made in
		// onSuccess.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on results from the detail screen opened with code 100 that came back OK with
		// data; clickedPosition and clickedView come from the last item click.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK
				&& data != null) {
			String state = data.getStringExtra("state");
			String orderState = data.getStringExtra("orderState");
			String merchantName = orderList.get(clickedPosition)
					.getMerchantName();
			// The order object is updated as well as the row text, so a later rebind shows the new
			// state.
			orderList.get(clickedPosition).setState(state);
			orderList.get(clickedPosition).setOrderState(orderState);
			TextView tv = (TextView) clickedView
					.findViewById(R.id.my_order_item_merchant_name);
			// A merchant "Foo" with orderState "Done" becomes "Foo [Done]".
			String name = merchantName + " [" + orderState + "]";
			// For states P and MDP only, the state between the brackets is coloured red.
			if ("P".equals(state) || "MDP".equals(state)) {
				SpannableStringBuilder stateString = new SpannableStringBuilder(
						name);
				// start is one past the first [ and end is the last ], so for "Foo [Done]" the
				// span runs from 5 to 9, covering "Done".
				int start = name.indexOf("[") + 1;
				int end = name.lastIndexOf("]");
				stateString.setSpan(new ForegroundColorSpan(Color.RED), start,
						end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(stateString);
			} else {
				tv.setText(name);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes onSuccess clear the list before the first page is parsed.
		pageNo = 0;
		loadOrders(userId, pageNo);
	}
	
	@Override
	public void onLoadMore() {
		// Requests the page after those already loaded; for example, pageNo 1 requests server page
		// 2.
		loadOrders(userId, pageNo);
	}
	

}

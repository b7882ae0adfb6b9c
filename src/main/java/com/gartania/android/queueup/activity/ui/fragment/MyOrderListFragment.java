/*
 * Lists the current user's orders with paging. On first activity creation it binds an XListView to
 * orders and, if a user id is known, requests the first page. OrderCallBack hands the reply to
 * handleOrderResponse, which replaces or extends orders, advances page and toggles pull-to-load.
 * Pull refresh resets page to 0 and load-more asks for the next page. RetryClickListener2 and
 * MyOrderItemClickListener2 reach into page, userId, orders and selectedIndex directly.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.gartania.android.queueup.util.AppConstants;

/**
 * 我的订单列表
 */
public class MyOrderListFragment extends BaseFragment implements
		XListView.IXListViewListener {
	final int firstPage = 1;
	/**
	 * Counts pages loaded so far, starting at 0; requests send page + firstPage, so page 0 asks
	 * for page number 1.
	 */
	Integer page = 0;

	EmptyDataView loadingView;

	/**
	 * The adapter's backing list; it is changed in place and never reassigned, so the adapter sees
	 * every update.
	 */
	List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();

	private MyOrderAdapter adapter;

	private XListView listView;

	private View rootView;

	private HttpHandler<String> httpHandler;

	private final int pageSize = 100;
	long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so the list and its loaded orders
		// survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_order_list_main, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs once per fragment instance; later calls find listView already set.
		if (listView == null) {
			loadingView = new EmptyDataView(this);
			initViews();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.my_order_listview);
		adapter = new MyOrderAdapter(getActivity(), orders, true);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		UserInfo userInfo = AppUtils.getCurrentUserInfo();
		// Without a logged-in user no request is made, and the list stays empty with no error
		// view.
		if (userInfo == null || userInfo.getUserId() == null) {
		} else {
			userId = userInfo.getUserId();
			LoadingDialog.showDialog(getActivity(), true);
			loadOrders(userId, page);
		}
		listView.setOnItemClickListener(new MyOrderItemClickListener2(this));
	}

	void loadOrders(long userId, Integer p) {
		// Always asks for 20 orders per page; for example p = 2 requests page 3.
		Integer pageNo = p + firstPage;
		RequestParams urlParams2 = QueueApplication.requestApi.queryUserOrderPage(pageNo,
				20, userId);
		sendRequest(urlParams2, 1);
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		OrderCallBack callBack = new OrderCallBack(requestType);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callBack);
	}

	/**
	 * 显示错误信息
	 * 
	 * @param error
	 * @param icon
	 */
	private void showError(String error, int icon) {
		loadingView.show(error, icon);
		loadingView.setRetryListener(new RetryClickListener2(this));
	}

	/**
	 * 处理订单的回调
	 * 
	 * @param response
	 */
	private void handleOrderResponse(String response) {
		loadingView.hide();
		// Stops here if the activity is gone, because the steps below need resources and a live
		// activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		String returnMsg = AppUtils.jsonStringField(response, "returnMsg");
		if (returnMsg != null && !"".equals(returnMsg)
				&& !"null".equals(returnMsg)) {
			listView.setVisibility(View.VISIBLE);
			Type type = new MyOrderListType2(this).getType();
			List<MyOrderInfo> loadedOrders = new Gson().fromJson(
					returnMsg, type);
			if (loadedOrders == null || loadedOrders.isEmpty()) {
				listView.setPullLoadEnable(false);
				if (orders == null || orders.size() == 0) {
					listView.setVisibility(View.GONE);
					showError(getResources().getString(R.string.no_order_data),
							R.drawable.no_data);
				} else {
					// A refresh (page 0) that returns nothing clears stale orders and shows the
					// empty view; a load-more that returns nothing only shows a toast.
					if (page == 0) {
						orders.clear();
						showError(
								getResources().getString(R.string.no_order_data),
								R.drawable.no_data);
					} else {
						AppUtils.showShortToast(getActivity(), getResources()
								.getString(R.string.no_order_data));
					}
				}
			} else {
				// Orders are cleared only once fresh data arrives, so a failed refresh keeps the
				// old list.
				if (page == 0 && orders != null)
					orders.clear();
				page++;
				listView.setPullRefreshEnable(true);
				// A short page (fewer than 20 items) means no more pages, so load-more is turned
				// off; exactly 20 leaves it on.
				if (loadedOrders.size() < 20)
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
				orders.addAll(loadedOrders);
			}
		} else {
			if (orders.size() == 0) {
				listView.setVisibility(View.GONE);
				showError(getResources().getString(R.string.no_order_data),
						R.drawable.no_data);
			} else
				AppUtils.showShortToast(getActivity(), getResources()
						.getString(R.string.no_order_data));
			listView.setPullLoadEnable(false);
		}
		adapter.notifyDataSetChanged();// 更新界面
	}

	class OrderCallBack extends RequestCallBack<String> {
		private int requestType;

		public OrderCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			loadingView.hide();
			listView.stopRefresh();
			listView.stopLoadMore();
			// With nothing on screen, a failure shows the empty view with no message or icon;
			// otherwise load-more is turned back on so the user can pull again, and a timeout
			// toast appears.
			if (orders == null || orders.size() == 0) {
				showError(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				if (getActivity() != null && !getActivity().isFinishing())
					AppUtils.showShortToast(getActivity(), getResources()
							.getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			// Only request type 1 is handled; any other type only dismisses the dialog.
			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(),  "onSuccess = " + responseInfo.result);
				handleOrderResponse(responseInfo.result);
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		loadOrders(userId, page);
	}

	@Override
	public void onLoadMore() {
		loadOrders(userId, page);
	}

    int selectedIndex = -1;
}

/*
 * Lists the current user's orders of type REPAST in pages of 20 and opens an order's details on
 * tap. initViews loads the first page only when a current user id exists; loadPage, sendRequest
 * and MyOrderCallback pass replies to handleResult, which fills the shared orders list and
 * advances pageIndex. MyOrderItemClickListener records the tapped row in selectedPosition and
 * selectedView and starts the details screen with request code 100. onActivityResult then writes
 * the returned state into that order and rewrites the row's title in place. The retry listener,
 * pull-to-refresh and load-more reload through loadPage with the stored userId.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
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
import com.gartania.android.queueup.util.AppConstants;

public class MyOrderFragment extends BaseFragment implements
		XListView.XListViewListener {

	public MyOrderFragment() {
		super();
	}

	private XListView listView;
	private MyOrderAdapter adapter;
	private HttpHandler<String> httpHandler;
	private View rootView;
	/**
	 * Used as the request type, not as a page number; it must match case 1 in MyOrderCallback.
	 */
	private final int firstPage = 1;
	/**
	 * Pages loaded so far; it is read by the retry listener and reset by onRefresh.
	 */
	Integer pageIndex = 0; // 页码索引
	/**
	 * Shared with the adapter and with the click and retry listeners, which index into it
	 * directly.
	 */
	List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
	long userId;
	EmptyDataView statusView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_order_list_main, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The status view is built before initViews, because a request started there can fail and
		// need it.
		if (savedInstanceState == null || listView == null) {
			statusView = new EmptyDataView(this);
			initViews();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		// 初始化列表组件
		listView = (XListView) rootView.findViewById(R.id.my_order_listview);
		// 设置适配器
		adapter = new MyOrderAdapter(getActivity(), orders);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		UserInfo queueUser = AppUtils.getCurrentUserInfo();
		// With no user id, no request is sent and the list stays empty with both gestures off.
		if (queueUser != null && queueUser.getUserId() != null) {
			userId = queueUser.getUserId();
			LoadingDialog.showDialog(getActivity(), true);
			loadPage(userId, pageIndex);
		}

		listView.setOnItemClickListener(new MyOrderItemClickListener(this));

	}

	/**
	 * 供重试监听调用的分页加载
	 */
	static void retryLoad(MyOrderFragment fragment, long userId,
			Integer pageIndex) {
		fragment.loadPage(userId, pageIndex);
	}

	/**
	 * 分页加载
	 * 
	 * @param userId
	 * @param pageIndex
	 */
	private void loadPage(long userId, Integer pageIndex) {
		// Turns the zero-based index into the server's one-based page: pageIndex 1 asks for page
		// 2.
		Integer page = pageIndex + 1;
		RequestParams params = QueueApplication.requestApi.queryOrders(userId,
				page, 20, "", "REPAST");
		sendRequest(params, firstPage);
	}

	/**
	 * 订单列表请求
	 * 
	 * @param params
	 * @param requestType
	 */
	private void sendRequest(RequestParams params, int requestType) {
		// No loading dialog is shown here; initViews and the retry listener show it themselves,
		// and the callback dismisses it.
		AppUtils.trace(this.getClass(), "connect to web server");
		RequestCallBack<String> callBack = new MyOrderCallback(requestType);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				callBack);
	}
	/**
	 * 状态处理
	 * 
	 * @param message
	 * @param imgResId
	 */
	private void showStatus(String message, int imgResId) {
		statusView.show(message, imgResId);
		statusView.setRetryListener(new MyOrderRetryListener(this));
	}

	class MyOrderCallback extends RequestCallBack<String> {
		private int requestType;

		public MyOrderCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException e, String s) {
			LoadingDialog.dismissDialog();
			listView.stopLoadMore();
			listView.stopRefresh();
			statusView.hide();
			// With no orders, the retry status view is shown; otherwise the list stays, load-more
			// is re-enabled so the same page can be tried again, and a timeout toast appears.
			if (orders == null || orders.size() == 0) {
				showStatus(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				if (getActivity() != null && !getActivity().isFinishing()) {
					AppUtils.showShortToast(getActivity(),
							getResources().getString(R.string.time_out));
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			LoadingDialog.dismissDialog();
			switch (requestType) {
			// Matches firstPage; replies with other types are dropped after the dialog is
			// dismissed.
			case 1:// 订单列表
				AppUtils.trace(this.getClass(), "onSuccess = " + response.result);
				handleResult(response.result);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理订单列表结果
	 * 
	 * @param json
	 */
	@SuppressWarnings("unchecked")
	private void handleResult(String json) {
		// The status view is hidden before the activity check, so it is hidden even when the rest
		// is skipped.
		statusView.hide();
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		listView.stopLoadMore();
		listView.stopRefresh();
		// Here returnMsg itself holds the order array; an empty value, or the text "null", counts
		// as no data.
		json = AppUtils.jsonStringField(json, "returnMsg");
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			listView.setVisibility(View.VISIBLE);
			Type dataType = (new MyOrderListType(this)).getType();
			Gson gson = new Gson();
			List<MyOrderInfo> list = (List<MyOrderInfo>) gson.fromJson(
					json, dataType);
			if (list != null && !list.isEmpty()) {
				// A first-page reply replaces the existing orders, which is how onRefresh clears
				// older entries.
				if (pageIndex == 0 && orders != null) {
					orders.clear();
				}
				pageIndex = pageIndex + 1;
				listView.setPullRefreshEnable(true);
				// A short page ends paging: 12 orders turn load-more off, while exactly 20 keep it
				// on.
				if (list.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				orders.addAll(list);
			} else {
				listView.setPullLoadEnable(false);
				// When nothing has loaded yet, the list is hidden behind the no-data status view;
				// otherwise a toast is shown and the loaded rows stay.
				if (orders == null || orders.size() == 0) {
					listView.setVisibility(View.GONE);
					showStatus(
							getResources().getString(R.string.no_order_data),
							R.drawable.no_data);
				} else {
					AppUtils.showShortToast(getActivity(), getResources()
							.getString(R.string.no_order_data));
				}
			}
		} else {
			if (orders.size() == 0) {
				listView.setVisibility(View.GONE);
				showStatus(getResources().getString(R.string.no_order_data),
						R.drawable.no_data);
			} else {
				AppUtils.showShortToast(getActivity(), getResources()
						.getString(R.string.no_order_data));
			}
			listView.setPullLoadEnable(false);
		}
		// Runs on every path that passed the activity check, so the list always reflects orders.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must equal the request code passed to startActivityForResult in MyOrderItemClickListener.
	 */
	private final int orderRequestCode = 100;
	/**
	 * The orders index of the last tapped row; it is -1 until the first tap.
	 */
	int selectedPosition = -1;
	View selectedView = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply with data changes the row; other results leave it as it was.
		if (requestCode == orderRequestCode) {
			if (resultCode == getActivity().RESULT_OK && data != null) {
				String state = data.getStringExtra("state");
				String orderState = data.getStringExtra("orderState");

				// Updates the stored order so the adapter shows the new state on its next redraw,
				// and also rewrites the visible row right away.
				String name = orders.get(selectedPosition).getMerchantName();
				orders.get(selectedPosition).setState(state);
				orders.get(selectedPosition).setOrderState(orderState);
				TextView tv = (TextView) selectedView
						.findViewById(R.id.my_order_item_merchant_name);
				String sourceString = name + " [" + orderState + "]";
				if ("P".equals(state) || "MDP".equals(state)) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							sourceString);
					// The span covers only the text inside the brackets: for "Cafe [Done]", start
					// is 6 and end is 10, which colors "Done".
					int start = sourceString.indexOf("[") + 1;
					int end = sourceString.lastIndexOf("]");
					ForegroundColorSpan purpleSpan = new ForegroundColorSpan(
							0xffff0000);
					builder.setSpan(purpleSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv.setText(builder);
				} else {
					tv.setText(sourceString);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadPage(userId, pageIndex);
	}

	@Override
	public void onLoadMore() {
		loadPage(userId, pageIndex);
	}

}

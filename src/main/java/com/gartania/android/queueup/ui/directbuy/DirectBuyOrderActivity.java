/*
 * Lists the user's paid bill orders in a pull-to-refresh list, 20 per page. onCreate loads the
 * first page. onRefresh resets pageIndex to 0 and reloads, and onLoadMore asks for the page at the
 * current pageIndex. OrderListCallBack hands each reply to handleOrderList, which changes
 * orderList in place, the list OrderListAdapter reads, and advances pageIndex. Failures and empty
 * results show stateView, whose retry button reloads the current page.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class DirectBuyOrderActivity extends BaseActivity implements XListView.XListViewListener {
	private final int requestType = 1;
	private OrderListAdapter orderAdapter;
	/**
	 * This instance is shared with the adapter, so rows come from changing it in place followed by
	 * notifyDataSetChanged.
	 */
	private List<MyOrderInfo> orderList = new ArrayList<MyOrderInfo>();
	private XListView orderListView;
	/**
	 * 状态布局
	 */
	EmptyDataView stateView;
	/**
	 * Counts pages already loaded, so it is also the zero-based index of the next page to fetch.
	 */
	int pageIndex = 0; // XListView里的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_buy_order);
		initViews();
		loadOrders(pageIndex, true);
	}

	private void initViews() {
		stateView = new EmptyDataView(this);
		TextView titleView = (TextView) (findViewById(R.id.header_title_show));
		titleView.setText("买单订单列表");

		orderAdapter = new OrderListAdapter(this, orderList);
		orderListView = (XListView) findViewById(R.id.direct_buy_order_list);
		orderListView.setAdapter(orderAdapter);
		orderListView.setXListViewListener(this);
		orderListView.setPullRefreshEnable(true);
		// Loading more stays off until a full page of 20 arrives.
		orderListView.setPullLoadEnable(false);
	}

	/**
	 * Static entry point that lets RetryClickListener reach the private loadOrders.
	 */
	static void requestOrders(DirectBuyOrderActivity activity, int pageNum, boolean isConnecting) {
		activity.loadOrders(pageNum, isConnecting);
	}

	/**
	 * 加载订单列表的请求
	 */
	private void loadOrders(int pageNum, boolean isConnecting) {
		if (isConnecting) {
			LoadingDialog.showDialog(this, true);
		}
		// The server counts pages from 1, so pageIndex 0 requests page 1 with 20 rows; "S" and
		// "PAY_BILL" are passed as given.
		RequestParams params = QueueApplication.requestApi.queryOrders(Long.parseLong(AppUtils.getUserId()),
				pageNum + 1, 20, "S", "PAY_BILL");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				new OrderListCallBack(1));
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadOrders(pageIndex, false);
	}

	@Override
	public void onLoadMore() {
		loadOrders(pageIndex, false);
	}

	private void handleOrderList(String responseJson) {
		String result = AppUtils.jsonStringField(responseJson, "returnMsg");
		// An empty or "[]" returnMsg means nothing is left: a full empty view on a blank list,
		// otherwise just a toast.
		if ("".equals(result) || "[]".equals(result)) {
			// 表示已无多余订单数据了
			if (orderList == null || orderList.isEmpty()) {
				showMessage("暂无订单信息", 0);
			} else {
				AppUtils.showShortToast(this, "订单信息已全部展示完毕");
			}
			return;
		}
		Type type = new OrderListTypeToken(this).getType();
		List<MyOrderInfo> resultList = new Gson().fromJson(result, type);
		// A reply that parses to nothing leaves the list, paging and load-more state unchanged.
		if (resultList == null || resultList.isEmpty()) {
			return;
		}

		if (resultList.size() < 20) { // 每页20条，不足20条时表示已无下一页
			orderListView.setPullLoadEnable(false);
		} else { // 刚好20条时，表示可能还有下一页，可加载更多
			orderListView.setPullLoadEnable(true);
		}
		if (orderList == null) {
			orderList = new ArrayList<MyOrderInfo>();
		}
		if (pageIndex == 0) { // 当加载原始数据时，应将列表数据清空再加载
			if (!orderList.isEmpty()) {
				orderList.clear();
			}
		}
		pageIndex++; // 加载完结果后将分页加1，一定要放在加载下一页之前进行计算
		orderList.addAll(resultList);
		orderAdapter.notifyDataSetChanged(); // 刷新列表
	}

	private class OrderListCallBack extends RequestCallBack<String> {
		private int requestType;

		public OrderListCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			// Both indicators are stopped because either a refresh or a load-more may have started
			// this request.
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			stateView.hide();
			// With no rows the full state view shows the error; otherwise a toast keeps the loaded
			// rows visible.
			if (orderList == null || orderList.isEmpty()) {
				showMessage(null, 0);
			} else {
				AppUtils.showShortToast(DirectBuyOrderActivity.this, "订单信息获取失败：" + msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			stateView.hide();
			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(), "GET_ORDER_LIST：" + responseInfo.result);
				handleOrderList(responseInfo.result);
				break;
			}
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showMessage(String msg, int imgShowType) {
		stateView.show(msg, imgShowType);
		// The retry listener is set again on every show, so retry always reloads the current
		// pageIndex.
		stateView.setRetryListener(new RetryClickListener(this));
	}
}

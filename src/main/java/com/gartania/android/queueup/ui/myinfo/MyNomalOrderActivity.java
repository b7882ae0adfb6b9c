/*
 * Lists the current user's "REPAST" orders 20 per page, and can return to the screen it was opened
 * from. Launch extras are read in initViews, and the first page loads only when a user id exists.
 * OrderListCallback passes responses to handleResponse, which parses "returnMsg" into MyOrderInfo
 * rows. It appends them to the adapter's shared orders list and advances pageIndex on a non-empty
 * page. onNewIntent and onActivityResult reload page 1 on request. A result for request code 100
 * with data instead rewrites the tapped row in place through selectedPosition and selectedView.
 * When backToSellDetail is set, the header close button and back both route through goBack.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.adapter.MyOrderAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.bean.UserInfo;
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

/**
 * 我的订单列表
 *
 */
public class MyNomalOrderActivity extends BaseActivity implements
		XListView.XListViewListener {
	private TextView titleView;
	long userId;
	EmptyDataView loadingDialog;
	private XListView listView;
	private HttpHandler<String> requestHandler;
	/**
	 * Tag handed to OrderListCallback; only 1 is handled in onSuccess.
	 */
	private final int defaultType = 1;
	/**
	 * Count of non-empty pages received; loadOrders asks for pageIndex + 1, so 0 fetches page 1.
	 */
	Integer pageIndex = 0;
	private MyOrderAdapter orderAdapter;
	/**
	 * Shared with MyOrderAdapter, so it is changed in place and followed by notifyDataSetChanged.
	 */
	List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
	/**
	 * Request code checked in onActivityResult; results for any other code are ignored.
	 */
	private final int orderRequestCode = 100;
	/**
	 * Index and row view that onActivityResult updates; they must point at the row that was opened
	 * before a result with data arrives.
	 */
	int selectedPosition = -1;
	View selectedView = null;
	/**
	 * From the "backToSellDetail" extra; when true, leaving this screen starts an explicit target
	 * screen instead of just finishing.
	 */
	private boolean backToSellDetail = false;
	private long merchantId;
	private String merchantName;
	/**
	 * From the "intentFlag" extra: 2 makes goBack open the merchant search list, and any other
	 * value opens the seller detail.
	 */
	private int intentFlag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_main);
		initViews();
	}

	private void initViews() {
		backToSellDetail = getIntent().getBooleanExtra("backToSellDetail",
				false);
		intentFlag = getIntent().getIntExtra("intentFlag", 1);
		// Defaults to 0 when the extra is absent; goBack forwards it with the merchant name.
		merchantId = getIntent().getLongExtra("merchant_id", 0);
		merchantName = getIntent().getStringExtra("merchant_name");
		loadingDialog = new EmptyDataView(this);
		titleView = (TextView) findViewById(R.id.header_title_show);
		titleView.setText("订餐订单列表");
		listView = (XListView) findViewById(R.id.my_order_listview);
		orderAdapter = new MyOrderAdapter(this, orders);
		listView.setAdapter(orderAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		UserInfo user = AppUtils.getCurrentUserInfo();
		if (user != null && user.getUserId() != null) {
			userId = user.getUserId();
			// The loading dialog is shown here and not in sendRequest, so pull refresh and
			// load-more requests run without it.
			LoadingDialog.showDialog(this, true);
			loadOrders(userId, pageIndex);
		}
		listView.setOnItemClickListener(new MyNomalOrderItemClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a "needRefresh" extra reloads page 1. The intent is not stored with setIntent, so
		// getIntent() still returns the launch extras.
		boolean needRefresh = intent.getBooleanExtra("needRefresh", false);
		if (needRefresh) {
			LoadingDialog.showDialog(this, true);
			pageIndex = 0;
			loadOrders(userId, pageIndex);
		}
		super.onNewIntent(intent);
	}

	void loadOrders(long userId, Integer pageId) {
		// The server page is one higher than the zero-based index: pageIndex 2 requests page 3.
		final Integer pageNum = pageId + 1;
		RequestParams params = QueueApplication.requestApi
				.queryOrders(userId, pageNum, 20, "", "REPAST");
		sendRequest(params, defaultType);
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		RequestCallBack<String> callback = new OrderListCallback(requestType);
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL,
				params, callback);
	}

	class OrderListCallback extends RequestCallBack<String> {
		private int requestType;

		public OrderListCallback(int type) {
			this.requestType = type;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			// The empty view is hidden first; showStatus below re-shows it only when no rows
			// exist.
			loadingDialog.hide();
			listView.stopRefresh();
			listView.stopLoadMore();
			if (orders == null || orders.size() == 0) {
				showStatus(null, 0);
			} else {
				// Only load-more is enabled so the user can retry; refresh keeps its previous
				// state.
				listView.setPullLoadEnable(true);
				AppUtils.showShortToast(MyNomalOrderActivity.this,
						MyNomalOrderActivity.this.getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Dismissed before the switch, so the dialog closes whatever the request type.
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(),
						"onSuccess = " + responseInfo.result);
				handleResponse(responseInfo.result);
				break;
			default:
				break;
			}
		}
	}

	private void showStatus(String message, int resId) {
		loadingDialog.show(message, resId);
		loadingDialog.setRetryListener(new MyNomalOrderRefreshClickListener(this));
	}

	private void handleResponse(String result) {
		loadingDialog.hide();
		// The pull indicators are stopped on every successful response, before the result is
		// examined.
		listView.stopRefresh();
		listView.stopLoadMore();
		String data = AppUtils.jsonStringField(result, "returnMsg");
		if (data == null || "".equals(data) || "null".equals(data)) {
			if (orders.size() == 0) {
				// The list is hidden so the status view takes its place; the data branch below
				// makes it visible again.
				listView.setVisibility(View.GONE);
				showStatus(getString(R.string.no_order_data), R.drawable.no_data);
			} else {
				AppUtils.showShortToast(this,
						getString(R.string.no_order_data));
			}
			listView.setPullLoadEnable(false);
		} else {
			listView.setVisibility(View.VISIBLE);
			Type type = new MyNomalOrderListType(this).getType();
			List<MyOrderInfo> list = new Gson()
					.fromJson(data, type);
			if (list != null && !list.isEmpty()) {
				// The clear waits for a non-empty first page, so an empty refresh keeps the old
				// rows.
				if (pageIndex == 0 && orders != null) {
					orders.clear();
				}
				pageIndex++;
				// Pull refresh becomes available only after the first non-empty page.
				listView.setPullRefreshEnable(true);
				// Fewer than 20 rows means the last page: 7 rows disables load-more, while 20
				// keeps it enabled.
				if (list.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				orders.addAll(list);
			} else {
				listView.setPullLoadEnable(false);
				if (orders == null || orders.size() == 0) {
					listView.setVisibility(View.GONE);
					showStatus(getString(R.string.no_order_data),
							R.drawable.no_data);
				} else {
					AppUtils.showShortToast(this,
							getString(R.string.no_order_data));
				}
			}
		}
		// Runs after every branch, so the adapter reflects any clear or append.
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with data carries the new "state" and "orderState" of the opened order. Only
		// that row's model and title view are updated, without a reload.
		if (requestCode == orderRequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				String state = data.getStringExtra("state");
				String orderState = data.getStringExtra("orderState");
				String merchant_name = orders.get(selectedPosition).getMerchantName();
				orders.get(selectedPosition).setState(state);
				orders.get(selectedPosition).setOrderState(orderState);
				TextView nameView = (TextView) selectedView
						.findViewById(R.id.my_order_item_merchant_name);
				// Example: merchant "Cafe" and orderState "Paid" give "Cafe [Paid]". start is the
				// index of "[" plus 1, which is 6, and end is the index of "]", which is 10. Only
				// "Paid" is colored.
				String name = merchant_name + " [" + orderState
						+ "]";
				// Rows with state "P" or "MDP" get the order state in opaque red; other states
				// show plain text.
				if ("P".equals(state) || "MDP".equals(state)) {
					SpannableStringBuilder str = new SpannableStringBuilder(
							name);
					int start = name.indexOf("[") + 1;
					int end = name.lastIndexOf("]");
					str.setSpan(new ForegroundColorSpan(0xFFFF0000), start,
							end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					nameView.setText(str);
				} else {
					nameView.setText(name);
				}
			} else {
				// A result without data reloads page 1 only while the shared
				// AppConstants.initialized flag is set. The flag is cleared first, so the reload
				// happens once.
				if (AppConstants.initialized) {
					AppConstants.initialized = false;
					LoadingDialog.showDialog(this, true);
					pageIndex = 0;
					loadOrders(userId, pageIndex);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadOrders(userId, pageIndex);
	}

	@Override
	public void onLoadMore() {
		loadOrders(userId, pageIndex);
	}
	
	@Override
	public void finish(View v) {
		// Header close button; follows the same route as the back key.
		if (backToSellDetail) {
			goBack();
		} else {
			super.finish(v);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (backToSellDetail) {
			goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private void goBack() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (intentFlag == 2) {
			intent.setClass(this, MerchantSearchListActivity.class);
			bundle.putString("type", "D");
		} else {
			intent.setClass(this, SellerDetailActivity.class);
			bundle.putLong("merchantId", merchantId);
			bundle.putString("merchantName", merchantName);
		}
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task comes to
		// the front, with the activities above it removed. That instance receives the intent
		// through onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}

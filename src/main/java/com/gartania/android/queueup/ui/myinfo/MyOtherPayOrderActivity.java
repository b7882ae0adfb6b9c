/*
 * Lists the current user's pay-on-behalf orders, one page at a time. If a user id is present,
 * initViews builds the XListView with pull actions off and starts the first load. loadOrders turns
 * the zero-based pageIndex into a one-based page of 20 and posts it through httpUtils.
 * OrderCallback passes each result to handleResponse, which merges pages into the orders list that
 * backs the adapter. pageIndex counts the pages already loaded: onRefresh and a needRefresh intent
 * reset it to 0, and each non-empty page advances it.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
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

public class MyOtherPayOrderActivity extends BaseActivity implements XListView.XListViewListener {
	
	private XListView listView;
	EmptyDataView emptyView;
	private TextView titleView;
	/**
	 * 1 is the only request kind OrderCallback.onSuccess handles; it is passed to the callback to
	 * pick that branch.
	 */
	private final int requestType = 1;
	
	private HttpHandler<String> httpHandler;
    
    /**
     * Number of pages already merged into orders; while it is 0, the next response that gets
     * handled replaces the list instead of appending to it.
     */
    Integer pageIndex = 0;
	List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
    private MyOrderAdapter adapter;
    
    long userId;
    
    /**
     * Request code checked in onActivityResult; a result is acted on only when it comes back with
     * this code.
     */
    private final int orderRequestCode = 100;
    
    /**
     * Index that onActivityResult uses to remove an order from orders; it starts at -1.
     */
    int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_main);
		
		initViews();
	}
	
	private void initViews(){
		emptyView = new EmptyDataView(this);

		titleView = (TextView)findViewById(R.id.header_title_show);
		titleView.setText("代付订单列表");
		
		listView = (XListView)findViewById(R.id.my_order_listview);
		adapter = new MyOrderAdapter(this, orders,true);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Both pull actions start off. handleResponse turns refresh on after the first non-empty
		// page and turns load-more on only when a page is full.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		
		UserInfo user = AppUtils.getCurrentUserInfo();
        // Without a user id nothing is requested, and userId keeps its default of 0.
        if (user != null && user.getUserId() != null) {
        	userId = user.getUserId();
        	
        	LoadingDialog.showDialog(this, true);
			loadOrders(userId, pageIndex);

        }
		
 		listView.setOnItemClickListener(new OtherPayOrderItemClickListener(this));
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
    	// Only an intent carrying needRefresh true triggers a reload. The current rows stay
    	// visible until handleResponse processes the reply, because it clears orders only then,
    	// while pageIndex is 0.
    	if (intent.getBooleanExtra("needRefresh", false)) {
    		LoadingDialog.showDialog(this, true);
			pageIndex = 0;
			loadOrders(userId, pageIndex);
    	}
    	super.onNewIntent(intent);
    }
	
	void loadOrders(long id,Integer pageIndex){
		// Converts the loaded-page count into the server's one-based page number, always with 20
		// per page. For example, pageIndex 0 asks for page 1, and after two loaded pages it asks
		// for page 3.
		Integer page = pageIndex.intValue() + 1;
		sendRequest(QueueApplication.requestApi.queryUserOrderPage(page, 20, id), this.requestType);
	}
	
	private void sendRequest(RequestParams params,int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		RequestCallBack<String> callback = new OrderCallback(requestType);
		this.httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, 
				AppConstants.AXIS_URL, params, callback);
	}
	
	class OrderCallback extends RequestCallBack<String> {

		private int requestType;
		
		public OrderCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			emptyView.hide();
			listView.stopRefresh();
			listView.stopLoadMore();
			// With nothing loaded, the empty view is shown with no text or image, and its retry
			// listener lets the user start again. With rows already shown, load-more is re-enabled
			// so the failed page can be pulled again.
			if(orders == null || orders.size() == 0){
				showEmptyMessage(null,0);
			}else {
				listView.setPullLoadEnable(true);
				AppUtils.showShortToast(MyOtherPayOrderActivity.this, getString(R.string.time_out));
			}		
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LoadingDialog.dismissDialog();
			switch(requestType) {
			//加载订单
			case 1:{
				AppUtils.trace(getClass(), "onSuccess = " + arg0.result);
				handleResponse(arg0.result);
				break;
			}
			default:
				break;
			}
			
		}
		
	}
	
	private void showEmptyMessage(String message, int imgRes) {
		this.emptyView.show(message, imgRes);
		emptyView.setRetryListener(new OtherPayRefreshListener(this));
    }
		
	private void handleResponse(String result){
		emptyView.hide();
		listView.stopRefresh();
		listView.stopLoadMore();
		String returnMsg = AppUtils.jsonStringField(result, "returnMsg");
		// An absent or empty returnMsg, or the literal text null, counts as no data. Load-more is
		// switched off, and either the empty view or a toast appears, depending on whether any
		// orders are loaded.
		if(returnMsg == null || "".equals(returnMsg) || "null".equals(returnMsg)){
			if (orders.size() == 0) {
				listView.setVisibility(View.GONE);
				showEmptyMessage(this.getString(R.string.no_order_data),R.drawable.no_data);
			} else {
				AppUtils.showShortToast(this,this.getString(R.string.no_order_data));
			}
			listView.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
			return;
		}
		listView.setVisibility(View.VISIBLE);
		Type type = new OtherPayOrderListType(this).getType(); 
		List<MyOrderInfo> pageOrders = new Gson().fromJson(returnMsg,type);
		if (pageOrders == null || pageOrders.isEmpty()) { //没有加载到数据, 提示用户
			listView.setPullLoadEnable(false);
			if (orders ==null || orders.size() == 0) { //列表为空, 显示UI
				listView.setVisibility(View.GONE);
				showEmptyMessage(this.getString(R.string.no_order_data),R.drawable.no_data);
			} else {
				// A refresh that comes back empty drops the stale rows and shows the empty view.
				// An empty later page only shows a toast and keeps the rows.
				if (pageIndex == 0) { //刷新数据, 清空原有数据
					orders.clear();
					showEmptyMessage(this.getString(R.string.no_order_data),R.drawable.no_data);
				} else {
					AppUtils.showShortToast(this,this.getString(R.string.no_order_data));
				}
			}
		} else {
			// Clearing happens only once a non-empty page has arrived, so a failed refresh keeps
			// the old rows.
			if (pageIndex == 0 &&orders!=null) { //刷新时清空数据
				orders.clear();
			}
			pageIndex++;
			listView.setPullRefreshEnable(true);
			// A short page marks the end. For example, 20 rows keeps load-more on and the next
			// call asks for the following page, while 13 rows switches load-more off.
			if (pageOrders.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			orders.addAll(pageOrders);
		}
		adapter.notifyDataSetChanged();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK result with code 100, and only while AppConstants.initialized is
		// true. The flag is reset before the removal, so the removal runs once each time the flag
		// is set. If the list ends up empty, the empty view replaces it.
		if (requestCode == orderRequestCode && resultCode == RESULT_OK) { //返回订单列表, 移除已处理的订单
			if (AppConstants.initialized) {
				AppConstants.initialized = false;
				orders.remove(selectedPosition);
	    		adapter.notifyDataSetChanged();
				if (orders.isEmpty()) { //列表为空, 显示提示UI
					listView.setVisibility(View.GONE);
					showEmptyMessage(this.getString(R.string.no_order_data),R.drawable.no_data);
				}
			}
		}
	}

}

/*
 * Lists the merchants from the current user's recommendation history in an XListView, 20 per page.
 * onCreate reads the user id, builds the views and requests page 0. loadMerchants sends the
 * one-based page number. MerchantCallback stops the list's loading indicators and passes the body
 * to handleResponse, which appends each non-empty page to merchants and refreshes the adapter.
 * Only onLoadMore requests later pages, and pageIndex grows by one for each non-empty page.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MerchantListAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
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
 * 我的推荐
 *
 */
public class MyRecommendListActivity extends BaseActivity implements XListView.XListViewListener{
	
	private XListView listView;
	private TextView titleView;
	private MerchantListAdapter adapter;
	
	/**
	 * Stays 0 when no user or user id is available, and is still sent in the request.
	 */
	private long userId;
	
	private final int requestType = 1;	
	private HttpHandler<String> httpHandler;
	
	private List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
	
	/**
	 * Number of pages already appended; loadMerchants adds one, so 0 asks for page 1.
	 */
	int pageIndex = 0;
	EmptyDataView emptyView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommend_list);
		
		UserInfo user = AppUtils.getCurrentUserInfo();
        if (user != null && user.getUserId() != null) {
        	userId = user.getUserId();
        }
        
		initViews();
		loadMerchants(pageIndex);
	}
	
	void loadMerchants(Integer page){
		// For example, after one full page pageIndex is 1, so this requests page 2.
		Integer pageTemp = page + 1;
		sendRequest(
				QueueApplication.requestApi.queryUserMerchantHistory(new Long(userId),pageTemp,new Integer(20)), 
				requestType);
	}
	
	private void initViews(){
		listView = (XListView)findViewById(R.id.my_recommend_listview);
		listView.setXListViewListener(this);
		// Both pull actions start disabled. handleResponse enables load-more only after a full
		// page of 20, and only a failure with rows present turns refresh on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		
		adapter = new MerchantListAdapter(this, merchants);
		listView.setAdapter(adapter);
		titleView = (TextView)findViewById(R.id.header_title_show);
		titleView.setText("我的推荐");

		emptyView = new EmptyDataView(this);
	}

	private void sendRequest(RequestParams params,int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		// Shown before each request; onBackPressed checks whether it is visible before cancelling
		// httpHandler.
		LoadingDialog.showDialog(this, true);
		RequestCallBack<String> callback = new MerchantCallback(requestType);
		this.httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, 
				AppConstants.AXIS_URL, params, callback);
	}
	
	class MerchantCallback extends RequestCallBack<String> {

		private int requestType;
		
		public MerchantCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			// With no merchants loaded, the empty view appears blank with its retry listener.
			// Otherwise both pull actions are enabled so the user can try again, and a timeout
			// toast appears.
			if(merchants == null || merchants.size() ==0){
				showEmptyMessage(null,0);
			}else {
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				AppUtils.showShortToast(MyRecommendListActivity.this, getResources().getString(R.string.time_out));
			}			
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.trace(getClass(), "onSuccess = " + arg0.result);
			
			switch(requestType) {
			//加载商家信息
			case 1:{
				// The loading indicators stop before parsing, so they end even when handleResponse
				// returns early.
				listView.stopRefresh();
				listView.stopLoadMore();
				handleResponse(arg0.result);
				break;
			}
			default:
				break;
			}
			
			LoadingDialog.dismissDialog();
		}
		
	}
		
	private void showEmptyMessage(String message, int imgRes) {
		this.emptyView.show(message, imgRes);
		emptyView.setRetryListener(new RecommendListRefreshListener(this));
    }
	
	private void handleResponse(String result){
		emptyView.hide();
		// merchantList is read from inside the returnMsg string. An empty, absent or literal null
		// result disables load-more and shows a toast, without touching loaded rows or showing the
		// empty view.
		String respStr = AppUtils.jsonStringField(result, "returnMsg");
		String listStr =AppUtils.jsonStringField(respStr, "merchantList");
		if(listStr == null || "".equals(listStr) || "null".equals(listStr)){
			listView.setPullLoadEnable(false);
			AppUtils.showShortToast(this, "没有符合的商家数据");
			return;
		}
		Type type = new RecommendMerchantListType(this).getType(); 
		List<MerchantInfo> pageInfo = new Gson().fromJson(listStr,type);
		// An empty page shows the empty view with a message if nothing is loaded yet; otherwise it
		// only shows a toast.
		if (pageInfo == null || pageInfo.isEmpty()) { //没有加载到数据, 提示用户
			listView.setPullLoadEnable(false);
			if (merchants ==null || merchants.size() == 0) { //列表为空, 显示UI
				showEmptyMessage("你还没有推荐的菜品!",R.drawable.no_data);
			} else {
				AppUtils.showShortToast(this,"没有查到更多的推荐菜品数据!");
			}
		} else {
			pageIndex++;
			// For example, a page of 20 keeps load-more on for the next page, while a page of 5
			// switches it off.
			if (pageInfo.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			merchants.addAll(pageInfo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Has no body, so a refresh gesture sends no request; only onLoadMore fetches pages.
	 */
	@Override
	public void onRefresh() {			
	}

	@Override
	public void onLoadMore() {
		loadMerchants(pageIndex);
	}
	
	@Override
    public void onBackPressed() {
    	// The request is cancelled only while the loading dialog shows, then the dialog is closed
    	// before the normal back handling.
    	if (LoadingDialog.isDialogShowing()) {
			if (this.httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
    	super.onBackPressed();
    }
	
}

/*
 * Shows a paged list of comments for a merchant (flag 1) or a dish (flag 2), as chosen by the
 * launching intent. onCreate reads the ids, sets up the XListView and adapter, and requests the
 * first page. Each request is posted to AppConstants.AXIS_URL behind a loading dialog, and
 * EstimateRequestCallback passes the reply to parseEstimates. parseEstimates appends up to 20
 * items per page and turns pull-to-load on or off. The page field counts pages received;
 * RetryClickListener and the load-more gesture reuse it, and refresh resets it to zero. The write
 * button opens the matching editor after a login check.
 */
package com.gartania.android.queueup.ui.estimate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.MerchantEstimateAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;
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

public class UserEstimateActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{
	/**
	 * Number of non-empty pages appended so far; it advances only in parseEstimates.
	 */
	int page = 0;
	/**
	 * Shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<MerchantEstimateInfo> estimateList = new ArrayList<MerchantEstimateInfo>();
	private MerchantEstimateAdapter adapter;
	private TextView headerTitle;
	private LinearLayout shareLayout;
	private ImageView starImage;
	private HttpHandler<String> httpHandler;
	private long merchantId;
	private XListView listView;
	private String merchantName;
	private TextView typeText;
	/**
	 * Tag matched by the switch in EstimateRequestCallback.onSuccess.
	 */
	private final int requestCode = 1001;
	private int flag ;
	private long dishId;
	EmptyDataView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_estimate_main);
		Intent intent = getIntent();
		// A missing extra gives 0, which matches neither branch, so both ids stay 0.
		flag = intent.getIntExtra("flag", 0);
		if(flag == 1){
			merchantId = intent.getLongExtra("merchantId", 0);
			merchantName = intent.getStringExtra("merchantName");
		}else if(flag == 2){
			dishId = intent.getLongExtra("dishId", 0);
		}
		initViews();
		loadPage(page);
	}

	private void initViews() {
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		starImage = (ImageView) findViewById(R.id.star_img);
		shareLayout.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.user_estimate_listview);
		typeText = (TextView) findViewById(R.id.user_estimate_type);
		headerTitle = (TextView) findViewById(R.id.header_title_show);
		// merchantName is null here when flag is 2, because only flag 1 reads it.
		adapter = new MerchantEstimateAdapter(UserEstimateActivity.this,
				estimateList, merchantName);
		listView.setAdapter(adapter);
		starImage.setImageResource(R.drawable.estimate_write_btn);
		shareLayout.setOnClickListener(this);
		listView.setXListViewListener(this);
		// Both pull gestures stay off until a reply arrives; parseEstimates enables them.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		headerTitle.setText(getResources().getString(
				R.string.user_estimate_title));
		// Created before the first request, since both callbacks call hide() on it.
		emptyView = new EmptyDataView(UserEstimateActivity.this);
	}

	// lets the helper listeners of this package reload a page
	static void requestPage(UserEstimateActivity activity, int pageIndex) {
		// Package-level access point for RetryClickListener, because loadPage is private.
		activity.loadPage(pageIndex);
	}

	// load a page of estimates from web server
	private void loadPage(int pageIndex) {
		// The server counts pages from 1, so page 0 asks for page 1, and after two pages it asks
		// for page 3. The page size 20 matches the check in parseEstimates.
		pageIndex += 1;
		RequestParams params = null;
		if(flag == 1){
			params = QueueApplication.requestApi.queryMerchantComments(merchantId,
					pageIndex, 20);
		}else if(flag == 2){
			params = QueueApplication.requestApi.queryDishComments(dishId, pageIndex, 20);
		}
		// Only flags 1 and 2 build parameters; for any other flag params stays null.
		sendRequest(params, requestCode);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ll :
			openWriteEstimate();
			break;
		default :
			break;
		}
	}

	private void openWriteEstimate() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			// When the check returns false, no editor is opened and this screen stays.
			return;
		}
		Intent intent = new Intent();
		if(flag == 1){
			intent.setClass(this, EstimateMainActivity.class);
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("merchantName", merchantName);
		}else if(flag == 2){
			intent.setClass(this, FoodEstimateMainActivity.class);
			intent.putExtra("dishId", dishId);
		}
		startActivity(intent);
		// This list is closed once the editor starts, so Back from the editor does not return to
		// it.
		finish();
	}
	
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(UserEstimateActivity.this, true);
		EstimateRequestCallback callBack = new EstimateRequestCallback(
				requestCode);
		// The handler is kept so that onBackPressed can cancel a request still in flight.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, params, callBack);
	}
	
	private void showEmptyView(String message,int drawableId){
		emptyView.show(message, drawableId);
		// The retry listener is set again each time, so a retry always reloads the current page.
		emptyView.setRetryListener(new RetryClickListener(this));
	}

	private void parseEstimates(String jsonString) {
		try {
			listView.setPullRefreshEnable(true);
			emptyView.hide();
			// The reply nests judgeList and count inside the returnMsg field.
			String pagestr = AppUtils.jsonStringField(jsonString, "returnMsg");
			String judgeListStr = AppUtils.jsonStringField(pagestr,  "judgeList");
			String count =  AppUtils.jsonStringField(pagestr,  "count");
			// A count of "0" takes this branch only on the first page; on later pages it falls
			// through to the normal parse.
			if(null!=count && !"".equals(count) && count.equals("0") && page==0){
				stopRefreshing("");
				if(estimateList == null || estimateList.size() == 0){
					showEmptyView(getString(R.string.no_comment), R.drawable.no_data);
				}else{
					listView.setPullLoadEnable(true);
					AppUtils.showShortToast(this,getString(R.string.no_comment));
				}
			}else{
				typeText.setText(getString(R.string.all_comment) + count);
				// The type token keeps the generic element type, which a plain List.class would
				// lose.
				Type estimateType = new MerchantEstimateListTypeToken(this).getType();
				List<MerchantEstimateInfo> estimateTemp = new Gson().fromJson(judgeListStr, estimateType);
				// An empty page leaves page unchanged, so a later load-more asks for the same page
				// again.
				if (null == estimateTemp || estimateTemp.isEmpty()) {
					stopRefreshing("");
					if(estimateList == null || estimateList.size() == 0){
						listView.setPullLoadEnable(false);
						showEmptyView(getString(R.string.no_comment), R.drawable.no_data);
					}else{
						listView.setPullLoadEnable(true);
						AppUtils.showShortToast(this,getString(R.string.no_comment));
					}
					return;
				}
				if(page==0){
					// After onRefresh, old items are cleared only once the new first page has
					// arrived, so they stay visible if the refresh fails.
					estimateList.clear();
				}
				page++;
				// A page with fewer than 20 items is treated as the last one. For 35 comments,
				// page 1 (20 items) keeps load-more on and page 2 (15 items) turns it off.
				if(estimateTemp.size()<20){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				estimateList.addAll(estimateTemp);
				stopRefreshing("");
				adapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			// Any parse or Gson error shows a toast and leaves both page and the list unchanged.
			AppUtils.showShortToast(this,getString(R.string.error_result_isnull));
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting page makes loadPage ask for server page 1, and the next success replaces the
		// list.
		page = 0;
		loadPage(page);
	}
	
	@Override
	public void onLoadMore() {
		loadPage(page);
	}
	
	/**
	 * Ends both the header refresh and the footer load-more animation, whichever gesture started
	 * the request.
	 */
	private void stopRefreshing(String string) {
		if(listView!=null){
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	class EstimateRequestCallback extends RequestCallBack<String> {
		private int requestCode;

		public EstimateRequestCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
            LoadingDialog.dismissDialog();
			switch (requestCode) {
			case 1001:
				parseEstimates(responseInfo.result);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			emptyView.hide();
			stopRefreshing("");
			// With nothing shown, both gestures are turned off and the empty view with its retry
			// listener is the only way to reload. Otherwise the loaded items stay and a timeout
			// toast is shown.
			if(estimateList == null || estimateList.size() == 0){
				listView.setPullRefreshEnable(false);
				listView.setPullLoadEnable(false);
				showEmptyView(null, 0);
			} else {
				AppUtils.showShortToast(UserEstimateActivity.this,
						UserEstimateActivity.this .getResources().getString(R.string.time_out));
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back while loading cancels the request and closes the dialog before the normal Back
		// handling closes the screen.
		if(LoadingDialog.isDialogShowing()){
			if(httpHandler!=null){
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
		
	}
}

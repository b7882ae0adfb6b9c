/*
 * Shows recommended dishes in a multi-column grid. By default these are the current user's own
 * recommendations; when started with is_merchant true, they are the ones for the merchant given by
 * the merchantId extra. onCreate picks the mode, sets up the header and userId, and loads page 0.
 * loadDishes asks for the one-based page of 20, and sendRequest shows the loading dialog and posts
 * the request. DishCallback passes the JSON to handleResponse, which appends each page to dishes
 * behind the adapter. Paging, item clicks and retries go through separate listener classes that
 * receive this activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.RecommendedDishAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.waterfall.lib.MultiColumnListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class MyRecommendDishActivity extends BaseActivity {
	
	/**
	 * The only value that DishCallback.onSuccess handles.
	 */
	private final int requestType = 1;
	private HttpHandler<String> httpHandler;
	private MultiColumnListView gridView;
	private RecommendedDishAdapter adapter;
	
	List<DishInfo> dishes = new ArrayList<DishInfo>();
	private String userId;
	/**
	 * Number of pages appended to dishes; loadDishes sends pageIndex + 1, so 0 requests page 1.
	 */
	Integer pageIndex = 0;
	private boolean isMerchant;
	EmptyDataView emptyView;
	long merchantId;
	
	/*是否达到底部*/
	boolean reachedEnd = false;
	
	private TextView titleView;
	private TextView headerText;
	private ImageView searchImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommended_dish);
		
		Intent intent = getIntent();
		isMerchant = intent.getBooleanExtra("is_merchant", false);
		// initViews must run before the mode branch, because that branch writes to titleView,
		// headerText and searchImage, which are looked up only in initViews.
		initViews();
		try {
			merchantId = intent.getLongExtra("merchantId", 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			merchantId = 0;
		}
		// Merchant mode sends an empty userId, hides the search image and shows a header text
		// whose click listener receives this activity. User mode sends the logged-in user's id as
		// a string. In both modes merchantId comes from the extra, or 0 if the extra is absent.
		if (isMerchant) {
			titleView.setText("网友推荐");
			userId = "";
			searchImage.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("推荐");
			headerText.setOnClickListener(new EstimateRecommendClickListener(this));
		} else {
			titleView.setText("我的推荐");
			UserInfo user = AppUtils.getCurrentUserInfo();
	        // If no user is logged in, userId stays null and the first request is still sent.
	        if (user != null) {
	        	userId = String.valueOf(user.getUserId());
	        }
		}
		loadDishes(pageIndex);
	}
	
	void loadDishes(int pageIndex){
		// Both ids go into every request; for example, pageIndex 2 asks for page 3 with 20 per
		// page.
		sendRequest(
				QueueApplication.requestApi.queryUserMerchantPage(userId,merchantId,new Integer(pageIndex + 1),new Integer(20)), 
				requestType);
	}
	
	private void initViews(){
		searchImage = (ImageView)findViewById(R.id.search_img);
		headerText = (TextView)findViewById(R.id.header_title_text);

		gridView = (MultiColumnListView)findViewById(R.id.my_recommend_dish_grid);
		gridView.setOnLoadMoreListener(new RecommendDishLoadMoreListener(this));
		adapter = new RecommendedDishAdapter(this, dishes,this.isMerchant);
		gridView.setAdapter(adapter);
		
		titleView = (TextView)findViewById(R.id.header_title_show);
		emptyView = new EmptyDataView(this);
		
		gridView.setOnItemClickListener(new RecommendDishItemClickListener(this));
	}
	
	private void sendRequest(RequestParams params,int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		// The dialog is shown on every page load, not only the first. onBackPressed uses its
		// visibility to decide whether to cancel httpHandler.
		LoadingDialog.showDialog(this, true);
		RequestCallBack<String> callback = new DishCallback(requestType);
		this.httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, 
				AppConstants.AXIS_URL, params, callback);
	}
	
	class DishCallback extends RequestCallBack<String> {

		private int requestType;
		
		public DishCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			emptyView.hide();
			// onLoadMoreComplete is called on every outcome so the grid leaves its loading state.
			// A failure with dishes already shown only shows a toast and keeps them.
			gridView.onLoadMoreComplete();
			if(dishes == null||dishes.size()==0){
				showEmptyMessage(null,0);
			}else {
				AppUtils.showShortToast(MyRecommendDishActivity.this, getResources().getString(R.string.time_out));
			}			
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			switch(requestType) {
				case 1:{
					AppUtils.trace(getClass(), "RECOMMEND_DISH = " + arg0.result);
					handleResponse(arg0.result);
					break;
				}
				default:
					break;
			}
			// Unlike the failure path, the dialog is dismissed only after handleResponse has run.
			LoadingDialog.dismissDialog();
		}
		
	}
	
	private void showEmptyMessage(String message, int imgRes) {
		this.emptyView.show(message, imgRes);
		emptyView.setRetryListener(new RecommendDishRefreshListener(this));
    }
	
	private void handleResponse(String result){
		emptyView.hide();
		AppUtils.trace(getClass(), "--->"+result);
		JSONArray data = null;
		try {
			JSONObject json = new JSONObject(result);
			// returnMsg must be a JSON array. A missing field, a non-array value or unparsable
			// text leaves data null, and control falls through to the no-data path below.
			data = json.getJSONArray("returnMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data != null && data.length() > 0) {
			Type type = new RecommendDishListType(this).getType(); 
			List<DishInfo> pageDishs = new Gson().fromJson(data.toString(),type);
			if (pageDishs != null && !pageDishs.isEmpty()) { //加载到数据
				pageIndex++;
				// Fewer than 20 dishes means this is the last page. For example, a page of 7
				// dishes sets reachedEnd and still adds all 7.
				if (pageDishs.size() < 20) {
					reachedEnd = true;
				}
				gridView.onLoadMoreComplete();
				dishes.addAll(pageDishs);
				adapter.notifyDataSetChanged();
				return;
			} 
		}
		gridView.onLoadMoreComplete();
		// With nothing loaded, the empty view shows a fixed message and a retry option. Otherwise
		// the end is marked and a done toast appears.
		if(dishes == null || dishes.size() == 0){
			showEmptyMessage("没有符合的菜品数据", R.drawable.no_data);
		}else {
			reachedEnd = true;
			AppUtils.showShortToast(this, "数据加载完毕");
		}
		
		
	}

	@Override
    public void onBackPressed() {
    	// The pending request is cancelled only while the loading dialog is up. Pressing back
    	// during a load therefore stops the request and closes the dialog before leaving.
    	if (LoadingDialog.isDialogShowing()) {
			if (this.httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
    	super.onBackPressed();
    }
	
}

/*
 * Lets the user page through a merchant's dishes in a multi-column list, pick some to recommend,
 * and upload the picks. onCreate reads the merchant id and the user-id token, builds the dish list
 * and the selection map, hands both to RecommendAdapter, and requests the first page. Later pages
 * are requested through loadPage from EstimateLoadMoreListener. List replies are added to dishList
 * in place, so the adapter keeps seeing the same list, and each one advances pageIndex. The commit
 * bar turns the selection map's values into a JSON array and posts it, and one callback class
 * sends each reply to the handler for its request constant.
 */
package com.gartania.android.queueup.ui.estimate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.RecommendAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.DishesRecommendedInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 选择 我推荐的菜
 * 
 */
public class EstimateRecommendedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 请求JSON列表
	 */
	private static final int REQUEST_LIST = 1;

	/**
	 * 请求提交
	 */
	private static final int REQUEST_SUBMIT = 2;

	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 商家ID
	 */
	private long merchantId;

	/**
	 * 已选择推荐的菜品
	 */
	private Map<Long, DishesRecommendedInfo> selectedDishes;

	/** 当前用户标识 */
	private String token;

	/**
	 * 菜品集合
	 */
	private List<DishInfo> dishList;

	/**
	 * 菜单列表的Adapter
	 * 
	 */
	private RecommendAdapter dishAdapter;

	/**
	 * 菜单列表
	 */
	private MultiColumnListView listView;

	/**
	 * 提交按钮
	 */
	private LinearLayout shareLayout;

	/**
	 * 星星图片
	 */
	private ImageView starImage;

	/** 请求句柄 */
	private HttpHandler<String> httpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_recommended_main);
		Intent intent = getIntent();
		// The int default 0 is widened to long, so a missing extra queries merchant 0.
		merchantId = intent.getLongExtra("merchantId", 0);
		token = AppUtils.getUserId();
		initViews();
		// The counter is zero-based; loadPage adds one, so this first request asks the server for
		// page 1.
		pageIndex = 0;
		loadPage(pageIndex);
	}

	/**
	 * 初始化界面内容
	 */
	@SuppressLint("UseSparseArrays")
	private void initViews() {
		titleText = (TextView) findViewById(R.id.header_title_show);
		titleText.setText("菜品推荐");
		listView = (MultiColumnListView) findViewById(R.id.estimate_recommended_grid);
		// Keyed by Long, so each key holds at most one selected dish. The same map is given to the
		// adapter and read by submitSelected. @SuppressLint silences the lint advice to use a
		// SparseArray for these Long keys.
		selectedDishes = new HashMap<Long, DishesRecommendedInfo>();
		dishList = new ArrayList<DishInfo>();

		// The adapter holds these exact list and map objects, so they must be changed in place,
		// never reassigned.
		dishAdapter = new RecommendAdapter(this, dishList, selectedDishes);
		listView.setAdapter(dishAdapter);
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		starImage = (ImageView) findViewById(R.id.star_img);

		// The share bar is shown and given the commit icon; onClick treats it as the submit
		// button.
		shareLayout.setVisibility(View.VISIBLE);
		starImage.setImageResource(R.drawable.commit);

		bindListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_ll:
			// 提交
			submitSelected();
			break;
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// 提交按钮的点击事件
		shareLayout.setOnClickListener(this);
		// loadPage, pageIndex and noMoreData are package-private, which lets same-package classes
		// reach them.
		listView.setOnLoadMoreListener(new EstimateLoadMoreListener(this));
	}

	/**
	 * 加载一页数据
	 * 
	 * @param pageIndex
	 *            当前页码
	 */
	void loadPage(int pageIndex) {
		
		// Page size is fixed at 20 and matches the short-page test in handleListResult; for
		// example pageIndex 2 requests server page 3.
		RequestParams requestParams = QueueApplication.requestApi.queryDishes(merchantId, pageIndex + 1,
				20, "", token);
		sendRequest(requestParams, REQUEST_LIST);
	}

	/**
	 * 发送 HTTP请求
	 * 
	 * @param requestParams
	 *            POST 数据
	 * @param requestType
	 *            请求类型
	 */
	private void sendRequest(RequestParams requestParams, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		EstimateRecommendedCallback callback = new EstimateRecommendedCallback(requestType);
		// Only the latest handle is kept, so a list load started during a submit replaces the
		// submit's handle.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				requestParams, callback);
	}

	/**
	 * 提交结果处理
	 * 
	 * @param result
	 *            http 请求结果
	 */
	private void handleSubmitResult(String result) {
		// Boolean.valueOf yields true only for "true" in any letter case; a null or other value
		// yields false.
		Boolean success = Boolean.valueOf(AppUtils.jsonStringField(result, "returnMsg"));
		if (success) {
			AppUtils.showShortToast(this, "提交成功");
			finish();
		} else {
			AppUtils.showShortToast(this, "提交失败");
		}
	}

	/** 请求页码 */
	int pageIndex = 0;

	/** 没有更多数据 */
	boolean noMoreData = false;

	/**
	 * 列表请求结果处理
	 * 
	 * @param result
	 *            http返回的结果
	 */
	private void handleListResult(String result) {
		String r = AppUtils.jsonStringField(result, "returnMsg");
		// returnMsg carries a nested JSON string, which is read again below for its count and
		// dishesList fields.
		if (r == null || "".equals(r)) {
			AppUtils.showShortToast(this, getResources().getString(R.string.no_query_dish));
			return;
		}
		String count = AppUtils.jsonStringField(r, "count");
		if ("0".equals(count)) {
			listView.onLoadMoreComplete();
			AppUtils.showShortToast(this, getResources().getString(R.string.no_query_dish));
		} else {
			String dishList = AppUtils.jsonStringField(r, "dishesList");
			if (dishList == null || "".equals(dishList) || "null".equals(dishList)) {
				AppUtils.showShortToast(this, getResources().getString(R.string.no_query_dish));
				return;
			}
			// A type token is used because List<DishInfo> loses its element type at runtime, and
			// Gson needs that type to build DishInfo objects.
			Type type = new DishListTypeToken(this).getType();
			Gson gson = new Gson();
			List<DishInfo> dl = gson.fromJson(dishList, type);
			if (dl == null || dl.isEmpty()) {
				listView.onLoadMoreComplete();
				AppUtils.showShortToast(this, getResources().getString(R.string.no_query_dish));
			} else {
				// Page 0 replaces the list contents; every later page is appended to them.
				if (pageIndex == 0) {
					this.dishList.clear();
				}
				pageIndex++;
				// A page with fewer than 20 dishes is taken as the last one: 13 dishes sets
				// noMoreData, while exactly 20 leaves it false.
				if (dl.size() < 20) {
					noMoreData = true;
				}
				listView.onLoadMoreComplete();
				this.dishList.addAll(dl);
				dishAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 提交选择的菜
	 */
	private void submitSelected() {
		// Order follows HashMap iteration, not the order in which dishes were picked.
		Object[] dishes = selectedDishes.values().toArray();
		// An empty selection shows a prompt and sends nothing.
		if ((dishes == null) || (dishes.length <= 0)) {
			AppUtils.showShortToast(this, "请选择推荐的菜品");
			return;
		}
		Gson gson = new Gson();
		Type type = new DishArrayTypeToken(this).getType();
		String dishesList = gson.toJson(dishes, type);
		AppUtils.trace(getClass(), "---" + dishesList);
		// Sent as a submit request, so its reply goes to handleSubmitResult, which closes the
		// screen on success.
		sendRequest(QueueApplication.requestApi.uploadJsonArray(dishesList), REQUEST_SUBMIT);
	}

	@Override
	public void onBackPressed() {
		// Only the most recently stored request can be cancelled here; then the activity closes
		// with no confirmation step.
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}

	/**
	 * 请求回调类
	 * 
	 */
	class EstimateRecommendedCallback extends RequestCallBack<String> {

		/** 请求类型 */
		private int requestType;

		public EstimateRecommendedCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// Only list requests release the load-more footer, so the list can start another load
			// later.
			if (requestType == REQUEST_LIST) {
				listView.onLoadMoreComplete();
			}
			AppUtils.showShortToast(EstimateRecommendedActivity.this, getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case REQUEST_SUBMIT:
				handleSubmitResult(responseInfo.result);
				break;
			case REQUEST_LIST:
				handleListResult(responseInfo.result);
				break;
			}
		}
	}
}

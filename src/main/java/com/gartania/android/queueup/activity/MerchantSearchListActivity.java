/*
 * Shows a paged list of merchants that can be filtered through expandable tabs and searched by
 * name. onCreate runs initView, which reads the intent extras and cached config JSON and builds up
 * to three filter tabs. It then runs initData, which sets up the tabs, the title and the list-type
 * flags, then bindListeners, then loads the first page. loadMerchants picks one of three request
 * builders, and sendRequest posts the request with a callback tagged by a request code. List
 * responses go to handleListResult, which appends to merchants and advances pageIndex; search
 * responses fill the search popup instead. The shared fields pageIndex, refreshing and loadingIdle
 * gate pull-to-refresh and load-more so that only one list load is accepted at a time.
 */
package com.gartania.android.queueup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.MerchantAdapter3;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ParamInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.ExpandTabView;
import com.gartania.android.queueup.custview.SearchViewWrapper;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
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

/**
 * Acts as its own click handler for the header search bar, as the search popup's callback and
 * dismiss listener, and as the XListView pull listener.
 */
public class MerchantSearchListActivity extends BaseActivity implements
		View.OnClickListener, SearchViewWrapper.SearchDismissListener,
		SearchViewWrapper.SearchCallBack, XListView.OnXListViewListener {
	private LinearLayout searchLayout;
	private View headerView;
	private ExpandTabView expandTabView;
	ViewMiddle middleView;
	ViewRight foodTypeView;// 美食分类
	ViewRight popularityView;// 人气排序
	/**
	 * Filter tab views, kept in step with tabTitles so that index i in both lists refers to the
	 * same tab; indexOfTab depends on this pairing.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private SearchViewWrapper searchView;
	private XListView listView;
	List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
	private MerchantAdapter3 merchantAdapter;
	private Intent intent;
	private TextView titleText;
	private TextView locationText;
	/**
	 * Request codes tag each callback so that onSuccess can route the response; the switch in
	 * onSuccess works because these are constant final fields.
	 */
	private final int listRequestCode = 1;
	private final int searchRequestCode = 2;
	/**
	 * Number of pages loaded so far. Requests ask for pageIndex + 1, and the value grows only when
	 * a non-empty page arrives: after the first page it is 1, so load-more asks for page 2.
	 */
	Integer pageIndex = 0;
	/**
	 * Filter values start empty and are passed as they are to searchMerchants; celebrityFlag and
	 * orderFlag are set from the list type in initData.
	 */
	String filterCategory = "";
	String filterSubCategory = "";
	String filterArea = "";
	String filterSort = "";
	String filterFood = "";
	private String celebrityFlag="";
	private String orderFlag="";
	String districtId;
	private String districtName;
	String merchantName;
	private String longitude;
	private String latitude;
	EmptyDataView emptyDataView;
	private boolean advertFlag;
	private HttpHandler<String> httpHandler;
	private String listType;
	/**
	 * False while a pull refresh or load-more is in flight; it is reset by handleListResult's
	 * finally block and by onFailure.
	 */
	private boolean loadingIdle = true;
	private String noDataText = "";
	private String cityCode = "";
	/**
	 * Set by onRefresh so that the next list response clears the old items first and scrolls back
	 * to the top.
	 */
	boolean refreshing = false;
	private List<String> tabTitles = new ArrayList<String>();
	ParaConfig paraConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.trace(getClass(), "onCreate");
		setContentView(R.layout.merchant_search_list);
		initView();
		initData();
		bindListeners();
		// The first load shows the loading dialog; with pageIndex 0 it requests page 1 with 20
		// items.
		loadMerchants(pageIndex, 20, true);
	}

	void loadMerchants(Integer pageIndex, Integer pageSize,
			boolean ifShowDialog) {
		// The server pages start at 1, so pageIndex 0 becomes page 1.
		Integer nextPageIndex = pageIndex + 1;
		RequestParams params = null;
		// advertFlag takes precedence over district and name. The advert request sends "Y" and
		// empty coordinates, while the default request sends "N" and the device location.
		if (advertFlag) {
			params = QueueApplication.requestApi.searchMerchants(nextPageIndex,
					pageSize, "", filterArea, filterSort, "", cityCode, filterCategory,
					filterSubCategory, "", "Y",filterFood,celebrityFlag,orderFlag,"","",AppUtils.getUserId());
		} else {
			// A district from the intent also writes districtName into tab 0 on every load.
			if (districtId != null && !"".equals(districtId)) {
				expandTabView.setTabTitle(districtName, 0);
				params = QueueApplication.requestApi.searchMerchantsByDistrict(nextPageIndex,
						pageSize, districtId,AppUtils.getUserId());
			} else {
				if (merchantName != null && !"".equals(merchantName)) {
					params = QueueApplication.requestApi.searchMerchantsByName(nextPageIndex,
							pageSize, merchantName,AppUtils.getUserId());
				} else {
					params = QueueApplication.requestApi.searchMerchants(nextPageIndex,
							pageSize, "", filterArea, filterSort, "", cityCode,
							filterCategory, filterSubCategory, "", "N",filterFood,celebrityFlag,orderFlag,latitude,longitude,AppUtils.getUserId());
				}
			}
		}
		// All list and search requests go to the same URL and differ only in their parameters.
		sendRequest(AppConstants.AXIS_URL, params,
				listRequestCode, ifShowDialog);
	}

	private void initView() {
		// Any exception is printed and ends initialization at that point, so fields assigned later
		// in this method, such as the adapter and emptyDataView, stay null.
		try {
			AppUtils.trace(getClass(), "initView");
			this.searchView = new SearchViewWrapper(this);
			this.searchView.setCallBack(this);
			this.searchView.setDismissListener(this);
			this.headerView = findViewById(R.id.header_include);
			this.expandTabView = (ExpandTabView) findViewById(R.id.main_choiceitem_exptabview);
			this.listView = (XListView) findViewById(R.id.main_business_lstview);
			this.titleText = (TextView) findViewById(R.id.header_title_show);
			this.locationText = (TextView) findViewById(R.id.main_localarea_txt);
			this.searchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
			this.searchLayout.setVisibility(View.VISIBLE);
			this.searchLayout.setOnClickListener(this);
			this.intent = getIntent();
			this.districtId = intent.getStringExtra("district_id");
			this.districtName = intent.getStringExtra("name");
			this.merchantName = intent.getStringExtra("merchant_name");
			this.advertFlag = intent.getBooleanExtra("advertFlag", false);
			this.listType = intent.getStringExtra("type");
			this.cityCode = AppUtils.getLastCityCode();
			// Area and merchant-category configs come from cached JSON strings; a tab is built
			// only when its config parses.
			ReturnMsg areaReturnMsg = AppUtils
					.fromJson(AppUtils.getAreaConfig(),
							com.gartania.android.queueup.bean.ReturnMsg.class);
			ReturnMsg paraReturnMsg = AppUtils
					.fromJson(AppUtils.getMerchantConfig(),
							com.gartania.android.queueup.bean.ReturnMsg.class);

			if (areaReturnMsg != null && !"".equals(areaReturnMsg)) {
				middleView = new ViewMiddle(this, areaReturnMsg,
						R.color.white);
				// The view and its title are appended together to keep the two lists aligned.
				tabViews.add(middleView);
				tabTitles.add(getString(R.string.all_area));
			}
			if (paraReturnMsg != null && !"".equals(paraReturnMsg)) {
				// Only the first entry of the merchant config is used. Its sub-list supplies
				// parallel arrays of display descriptions and parameter values for the food-type
				// tab.
				paraConfig = (ParaConfig) paraReturnMsg
						.getReturnMsg().get(0);
				if (paraConfig.getSubList() != null) {
					int length = paraConfig.getSubList().size();
					String title[] = new String[length];
					String paraCode[] = new String[length];
					for (int i = 0; i < length; i++) {
						title[i] = paraConfig.getSubList().get(i).getParamDesc();
						paraCode[i] = paraConfig.getSubList().get(i).getParamValue();
					}
					foodTypeView = new ViewRight(this, title, paraCode);
					tabViews.add(foodTypeView);
					tabTitles.add(getString(R.string.food_type));
				}
			}
			
			// Popularity sort options are read from the "returnMsg" field of the cached popularity
			// config and parsed as a ParamInfo list through a type token.
			String sort = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
			if (sort != null && !"".equals(sort)) {
				// This local listType shadows the field of the same name within this block.
				Type listType = new MerchantParamListTypeToken(this).getType();
				
				List<ParamInfo> sorts = new Gson().fromJson(sort, listType);
				int length = sorts.size();
				String title[] = new String[length];
				String paraCode[] = new String[length];
				for (int i = 0; i < length; i++) {
					title[i] = sorts.get(i).getStsWords();
					paraCode[i] = sorts.get(i).getStsId();
				}
				popularityView = new ViewRight(this, title, paraCode);
				tabViews.add(popularityView);
				tabTitles.add(getString(R.string.popularity));
			}
			
			this.emptyDataView = new EmptyDataView(this);
			this.merchantAdapter = new MerchantAdapter3(this, merchants);
			this.listView.setAdapter(merchantAdapter);
			// 设置listView的下拉刷新，加载更多
			listView.setXListViewListener(this);
			// 禁用下拉刷新与上拉加载更多的功能
			listView.setPullLoadEnable(false);
			// Both pull gestures start disabled; handleListResult enables them once a non-empty
			// page arrives.
			listView.setPullRefreshEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		this.noDataText = getString(R.string.no_find_shop);
		this.locationText.setText(getString(R.string.local_your_position)
				+ AppUtils.getLbsDetailsInfo());

		// Tabs are set up only when at least one filter config produced a view.
		if ((tabViews != null)
				&& (!tabTitles.isEmpty()) && tabViews.size() > 0) {
			expandTabView.setupTabsFromArray(tabTitles
					.toArray(new String[tabTitles.size()]), tabViews);
		}

		// "V" sets celebrityFlag to "1" and "D" sets orderFlag to "1"; any other or missing type
		// gets the generic title. Because onCreate calls this before loadMerchants, the flags are
		// already in the first request.
		if (listType != null) {
			if ("V".equals(listType)) {
				titleText.setText("美食大V");
				AppConstants.lastErrorMessage = "23";
				celebrityFlag="1";
			} else if("D".equals(listType)){
				orderFlag = "1";
				titleText.setText("订餐");
				AppConstants.lastErrorMessage = "20";
			} else {
				titleText.setText("美食发现");
				AppConstants.lastErrorMessage = "24";
			}
		} else {
			titleText.setText("美食发现");
			AppConstants.lastErrorMessage = "24";
		}

		// The stored location is read here and used by the default list request and by onSearch.
		this.longitude = AppUtils.getLbsLocationLongitude();
		this.latitude = AppUtils.getLbsLocationLatitude();
	}

	/**
	 * Opens the detail screen for the merchant at position in the given list, but only when the
	 * network is available.
	 */
	void openMerchantDetail(List<MerchantInfo> merchants, int position) {
		try {
			if (NetworkUtils.isNetworkAvailable(this)) {
				MerchantInfo curMerchant = merchants.get(position);
				// Only merchants with status "N" open; any other status shows a resting toast.
				if ("N".equals(curMerchant.getStatus())) {
					String strMerchantId = curMerchant.getMerchantId();
					// merchantId stays 0 when the id string is null or not numeric, because
					// Long.valueOf throws and the exception is only printed.
					long merchantId = 0;
					try {
						merchantId = Long.valueOf(strMerchantId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent = new Intent();

					intent.setClass(this, SellerDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putLong("merchantId", merchantId);
					bd.putString("merchantName", curMerchant.getMerchantName());
					bd.putString("imageName", curMerchant.getImageName());
					bd.putString("celebrityChenFlag", curMerchant.getCelebrityChenFlag());
					bd.putString("distance",curMerchant.getDistance());
					intent.putExtras(bd);
					this.startActivity(intent);
				} else {
					AppUtils.showShortToast(this, "商家正在休息中~");
				}
			} else {
				AppUtils.showShortToast(this, getString(R.string.no_net));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void bindListeners() {
		listView
				.setOnItemClickListener(new MerchantSearchItemClickListener(this));
		try {
			// A tab view is null when its config was missing, so a listener is attached only to
			// tabs that were built.
			if (middleView != null)
				middleView
						.setOnSelectListener(new MerchantSearchFilterListener(
								this));
			if (foodTypeView != null)
				foodTypeView
						.setOnSelectListener(new MerchantSearchRightListener(
								this));
			if (popularityView != null)
				popularityView
						.setOnSelectListener(new MerchantSearchSortListener(
								this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_title_searchLL:
			// Hides the header search bar while the search popup is shown at the header;
			// onDismissed makes the bar visible again.
			searchLayout.setVisibility(View.GONE);
			searchView.showAt(headerView);
			break;
		}
	}

	/**
	 * Compares by identity and returns -1 when the view is not one of the tabs.
	 */
	private int indexOfTab(View item) {
		int result = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == item)
				return i;
		}
		return result;
	}

	/**
	 * Collapses the open panel, then renames the matching tab only if its title changes;
	 * categoryId and regionId are not used here.
	 */
	final void selectTab(View item, String defText, String showText, 
             String categoryId, String regionId) {
		expandTabView.collapseTabs();
		int index = indexOfTab(item);
		if (index >= 0 && !showText.equals(expandTabView.getTabTitle(index))) {
			// When the generic "选择全部" option is chosen and defText is non-empty, the tab shows
			// defText instead, so picking "select all" puts the default tab name back.
			if ("选择全部".equals(showText) && defText != null
					&& !"".equals(defText)) {
				showText = defText;
			}
			expandTabView.setTabTitle(showText, index);
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param uri
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param requestCode
	 *            请求码
	 * @param ifShowDialog
	 *            是否显示对话框
	 */
	private void sendRequest(String uri, RequestParams params,
			int requestCode, boolean ifShowDialog) {
		AppUtils.trace(getClass(), "connect to web server");
		if (ifShowDialog) {
			LoadingDialog.showDialog(this, true);
		}

		MerchantRequestCallBack requestCallBack = new MerchantRequestCallBack(
				requestCode);
		// The handler is kept so that onBackPressed can cancel the request while its loading
		// dialog is showing.
		this.httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, uri,
				params, requestCallBack);
	}

	/**
	 * Carries the request code so that one callback type can serve both list loads and name
	 * searches.
	 */
	class MerchantRequestCallBack extends RequestCallBack<String> {

		private int requestCode;

		public MerchantRequestCallBack(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "result=" + responseInfo.result);
			// The dialog is dismissed whether or not this request showed it.
			LoadingDialog.dismissDialog();
			switch (this.requestCode) {
			case listRequestCode:
				listView.stopRefresh();
				listView.stopLoadMore();
				// On refresh the old items are cleared only when the new response arrives, so the
				// list stays visible during the request; they are cleared before handleListResult
				// appends.
				if (refreshing) {
					if (merchants != null) {
						merchants.clear();
					}
				}
				handleListResult(responseInfo.result);
				break;
			case searchRequestCode:
				handleSearchResult(responseInfo.result);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
			LoadingDialog.dismissDialog();
			// A failed search only shows a timeout toast and leaves the list state alone.
			if (this.requestCode != listRequestCode) {
				AppUtils.showShortToast(MerchantSearchListActivity.this,
						getString(R.string.time_out));
				return;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			// Reopens the gate so that another pull can retry.
			loadingIdle = true;
			listView.setPullLoadEnable(false);
			emptyDataView.hide();
			// With nothing loaded, the empty view with its retry action is shown. Otherwise the
			// loaded items stay and load-more is re-enabled so the user can try the next page
			// again.
			if (merchants != null && merchants.isEmpty()) {
				showEmptyView(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				AppUtils.showShortToast(MerchantSearchListActivity.this,
						getString(R.string.time_out));
			}
		}
	}

	private void handleSearchResult(String result) {
		try {
			// The "returnMsg" field is extracted as a string and parsed into ReturnMsg. Results go
			// to a separate adapter on the popup's list and never touch merchants.
			String merchantList = AppUtils.jsonStringField(result, "returnMsg");
			if (merchantList != null && !"".equals(merchantList)) {
				com.gartania.android.queueup.bean.ReturnMsg returnMsg = AppUtils
						.fromJson(merchantList,
								com.gartania.android.queueup.bean.ReturnMsg.class);
				if (returnMsg != null && returnMsg.getMerchantList() != null
						&& !returnMsg.getMerchantList().isEmpty()) {
					searchView.getResultLV().setVisibility(View.VISIBLE);
					searchView.removeAllViews();
					MerchantAdapter3 searchAdapter = new MerchantAdapter3(
							MerchantSearchListActivity.this, returnMsg
									.getMerchantList());
					// The click listener gets the whole result so that it can resolve the clicked
					// item itself.
					searchView.getResultLV().setOnItemClickListener(
							new MerchantSearchResultClickListener(this,
									returnMsg));
					searchView.getResultLV().setAdapter(searchAdapter);
				} else {
					AppUtils.showLongToast(this, "暂时没有找到匹配的商家!");
				}
			} else {
				AppUtils.showLongToast(this, "暂时没有找到匹配的商家!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showLongToast(this, "数据异常，请联系管理员");
		}
	}

	private void handleListResult(String result) {
		try {
			if (emptyDataView != null) {
				emptyDataView.hide();
			}
			// getJSONObject throws JSONException when "returnMsg" is missing or not an object; the
			// catch block then shows a connection-failure empty view.
			JSONObject jsonMsg = new JSONObject(result)
					.getJSONObject("returnMsg");
			if (jsonMsg == null || "".equals(jsonMsg)) {// 后台数据异常返回
				this.listView.setPullLoadEnable(false);
				if (merchants != null && merchants.isEmpty()) {
					showEmptyView(noDataText, R.drawable.no_data);
				} else {
					AppUtils.showShortToast(MerchantSearchListActivity.this,
							noDataText);
				}
			} else if (jsonMsg.has("count")) {
				String count = AppUtils.optJsonString(jsonMsg, "count");
				if ("0".equals(count)) {// 已加载完
					listView.setPullLoadEnable(false);
					if (merchants != null && merchants.isEmpty()) {
						showEmptyView(noDataText, R.drawable.no_data);
					} else {
						AppUtils.showShortToast(
								MerchantSearchListActivity.this, "已经加载全部");
					}
				}
			} else {// 下载成功
				com.gartania.android.queueup.bean.ReturnMsg returnMsg = AppUtils
						.fromJson(jsonMsg.toString(),
								com.gartania.android.queueup.bean.ReturnMsg.class);
				if (returnMsg != null && returnMsg.getMerchantList() != null
						&& !returnMsg.getMerchantList().isEmpty()) {
					// The page counter advances only for a non-empty page, so an empty or failed
					// response lets the same page be requested again.
					pageIndex = pageIndex + 1;
					listView.setPullRefreshEnable(true);
					// A page shorter than the requested size of 20 is treated as the last one: 13
					// items disable load-more, while 20 items keep it enabled.
					if (returnMsg.getMerchantList().size() < 20) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					if (merchants != null) {
						merchants.addAll(returnMsg.getMerchantList());
					}
				} else {
					if (merchants != null && merchants.isEmpty()) {
						showEmptyView(noDataText, R.drawable.no_data);
					} else {
						AppUtils.showShortToast(MerchantSearchListActivity.this,
								noDataText);
					}
					listView.setPullLoadEnable(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showEmptyView(getString(R.string.connection_server_fail),
					R.drawable.no_data);
		} finally {
			// Runs on every outcome: it redraws the list, scrolls to the top after a refresh, and
			// clears both flags. Exceptions other than JSONException are not caught, but this
			// block still runs.
			if (merchantAdapter != null) {
				merchantAdapter.notifyDataSetChanged();
				if (refreshing) {
					listView.setSelection(0);
				}
			}
			refreshing = false;
			loadingIdle = true;
		}
	}

	private void showEmptyView(String message, int drawableId) {
		emptyDataView.show(message, drawableId);
		// A retry listener is attached every time the empty view is shown.
		emptyDataView
				.setRetryListener(new MerchantSearchRetryListener(this));
	}

	// 广播接收器：设置获取到的位置信息
	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Replaces the location text only once AppUtils reports the location as ready.
				if (AppUtils.locationReady && locationText != null) {
					locationText.setText(AppUtils.getLbsDetailsInfo());
					locationText.invalidate();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// collapse tabs when press back
		expandTabView.collapseTabs();
		// Only requests started with the loading dialog are cancelled here; pull refreshes and
		// load-mores keep running.
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		this.merchantAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (loadingIdle) {
			loadingIdle = false;
			// Resetting to 0 makes the next request ask for page 1 again, and refreshing makes the
			// response replace the list rather than append to it.
			pageIndex = 0;
			refreshing = true;
			loadMerchants(pageIndex, 20, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadingIdle) {
			loadingIdle = false;
			// Asks for the page after the last one loaded, using the current pageIndex.
			loadMerchants(pageIndex, 20, false);
		}
	}

	@Override
	public void onSearch(String merchantName) {
		// Searches by name with page index and size both 0, together with the current filters and
		// location; the response is routed to handleSearchResult.
		RequestParams params = QueueApplication.requestApi.searchMerchants(0,
				0, merchantName, filterArea, filterSort, "", cityCode, filterCategory,
				filterSubCategory, "", "N",filterFood,celebrityFlag,orderFlag,latitude,longitude,AppUtils.getUserId());
		sendRequest(AppConstants.AXIS_URL, params,
				searchRequestCode, true);
	}

	@Override
	public void onDismissed() {
		searchLayout.setVisibility(View.VISIBLE);
	}
}

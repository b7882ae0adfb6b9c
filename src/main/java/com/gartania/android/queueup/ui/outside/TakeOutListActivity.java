/*
 * Shows a paged, filterable list of take-out merchants and a search popup over it. initViews
 * builds the filter tabs (area, food type, average cost) from cached config, initData hands them
 * to the tab bar and reads the city code and coordinates, and initListeners wires the selection
 * and item-click listeners. onCreate then requests the first page. Every request goes through
 * sendRequest as a POST, and a MerchantRequestCallback routes the reply by request type: list
 * replies append to merchants and advance pageIndex, while search replies fill the popup's own
 * list. onRefresh resets pageIndex and sets refreshing so the next list reply replaces the list
 * instead of appending to it.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.adapter.MerchantAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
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
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 外卖商家列表
 */
public class TakeOutListActivity extends BaseActivity implements
		View.OnClickListener, SearchViewWrapper.SearchDismissListener, SearchViewWrapper.SearchCallBack,
		XListView.XListViewListener {

	/**
	 * Set in initData to the "your position" prefix plus location details; LocationReceiver later
	 * replaces it with the details alone.
	 */
	private TextView localAreaText;
	
	private LinearLayout searchLayout;
	private View headerView;
	
	/**
	 * Search popup; it calls back into onSearch when a query is entered and into onDismissed when
	 * it closes.
	 */
	private SearchViewWrapper searchView;
	
	EmptyDataView emptyView;

	/**
	 * Read from AppUtils in initData and sent, together with the latitude, in every merchant and
	 * search request.
	 */
	private String userLongitude;// 经度
	private String userLatitude;// 纬度

	ParaConfig paraConfig;

	private MerchantAdapter merchantAdapter;
	ExpandTabView tabView;
	ViewMiddle areaView;
	ViewRight foodTypeView;
	ViewRight averageView;
	
	/**
	 * Kept parallel with tabTitleList: the view at index i belongs to the title at index i, and
	 * indexOfTab depends on this to find which tab to retitle.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
	private XListView listView;
	
	private TextView titleView;
	/**
	 * Start empty and are sent unchanged with every request unless other code assigns them.
	 */
	private String areaId = "";// 大区或小区ID
	private String sortId = "";//排序ID

	/**
	 * Value 1 routes a reply to list handling; onSearch passes the literal 2, which matches the
	 * search case.
	 */
	private final int refreshMode = 1;
	private final int loadMoreMode = 2;
	
	/**
	 * Number of list pages loaded so far. A request asks the server for pageIndex + 1, and
	 * pageIndex grows only when a non-empty page arrives: 0 requests page 1, success makes it 1,
	 * and the next load-more requests page 2.
	 */
	Integer pageIndex = 0;// 当前页，默认为0
	String foodTypeId = "";// 商家类型ID
	String averageCostId = ""; // 人均消费ID
	String districtId = ""; // 大区ID
	String subDistrictId = ""; // 小区ID
	String sortOrder ="";//排序

	private String tabTitles = "";
	/**
	 * Set by onRefresh, read by onSuccess to clear merchants and by handleListResult to scroll to
	 * the top, then reset in handleListResult's finally block.
	 */
	boolean refreshing;
	private List<String> tabTitleList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_list);
		
		// initViews must run first because it creates the tab views that initData installs and
		// initListeners attaches to; the request comes last so that location and city code are
		// already loaded.
		initViews();
		initData();
		initListeners();
		
		// First page of 20 merchants, shown with the loading dialog.
		requestMerchants(pageIndex, Integer.valueOf(20), true);
	}
	private void initViews() {
		searchView = new SearchViewWrapper(this);
		searchView.setCallBack(this);
		searchView.setDismissListener(this);
		headerView = findViewById(R.id.header_include);
		tabView = (ExpandTabView) findViewById(R.id.take_out_list_exptabview);

		listView = (XListView) findViewById(R.id.take_out_list_lstview);

		titleView = (TextView) findViewById(R.id.header_title_show);
		
		localAreaText = (TextView)findViewById(R.id.take_out_list_localarea_txt);
		
		searchLayout = (LinearLayout)findViewById(R.id.header_title_searchLL);
		// The search entry stays visible until tapped; onClick hides it and onDismissed shows it
		// again.
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(this);

		// 初始区域，商家类型，价格
		ReturnMsg areaMsg = AppUtils.fromJson(AppUtils.getAreaConfig(),
				ReturnMsg.class);// 地区

		ReturnMsg merchantConfigMsg = AppUtils.fromJson(AppUtils
				.getMerchantConfig(), ReturnMsg.class);// 商家类型

		String feeConfigJson = AppUtils.jsonStringField(
				AppUtils.getFeeConfig(), "returnMsg");// 人均消费

	
		if (areaMsg != null && !"".equals(areaMsg)) {// 区域
			areaView = new ViewMiddle(TakeOutListActivity.this,
					areaMsg, R.color.white);
					tabViews.add(areaView);
					tabTitleList
							.add(getResources().getString(R.string.all_area));
		}

		if (merchantConfigMsg != null && !"".equals(areaMsg)) {// 商家类型
			// Only the first returnMsg entry is used as the food-type config; its sub list is
			// split into parallel label and id arrays for the tab.
			paraConfig = (ParaConfig) merchantConfigMsg
					.getReturnMsg().get(0);
			// 初始数据

			if (paraConfig.getSubList() != null) {
				int typeSize = paraConfig.getSubList().size();
				String[] foodTypeTxts = new String[typeSize];
				String[] foodTypeIds = new String[typeSize];
				for (int i = 0; i < typeSize; i++) {
					foodTypeTxts[i] = paraConfig.getSubList().get(i)
							.getParamDesc();
					foodTypeIds[i] = paraConfig.getSubList().get(i)
							.getParamValue();
				}
				foodTypeView = new ViewRight(
						TakeOutListActivity.this, foodTypeTxts, foodTypeIds);
						tabViews.add(foodTypeView);
						tabTitleList.add(getResources().getString(
								R.string.food_type));
			}
		}

		// The fee config is a JSON array, so a TypeToken supplies the generic List<ParamInfo> type
		// that Gson needs at runtime.
		if (feeConfigJson != null && !"".equals(feeConfigJson)) {// 人均消费
			Type paramInfotype = new TypeToken<List<ParamInfo>>() {
			}.getType();
			List<ParamInfo> paramInfos = new Gson().fromJson(feeConfigJson,
					paramInfotype);
			int feeSize = paramInfos.size();
			String[] averageCostTxts = new String[feeSize];
			String[] averageCostIds = new String[feeSize];
			for (int i = 0; i < feeSize; i++) {
				averageCostTxts[i] = paramInfos.get(i).getStsWords();
				averageCostIds[i] = paramInfos.get(i).getStsId();
			}
			averageView = new ViewRight(TakeOutListActivity.this,
					averageCostTxts, averageCostIds);
					tabViews.add(averageView);
					tabTitleList.add(getResources()
							.getString(R.string.average));
		}
		emptyView = new EmptyDataView(this);

		merchantAdapter = new MerchantAdapter(this, merchants);
		listView.setAdapter(merchantAdapter);
		listView.setXListViewListener(this);
		
		// Both pull gestures start disabled; handleListResult turns refresh on after any reply and
		// load-more on only after a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
	}

	private void initData() {
		localAreaText.setText(new StringBuilder()
		.append(getString(R.string.local_your_position)).append(AppUtils.getLbsDetailsInfo()));
		
		// Tabs are set up only when at least one config produced a tab view and title.
		if(tabViews != null && !tabTitleList.isEmpty()&& tabViews.size() > 0) {
			String[] titles = tabTitleList.toArray(new String[tabTitleList.size()]);
			tabView.setupTabsFromArray(titles, tabViews);
		}

		// 初始化标题
		titleView.setText("外卖");
		// The last city code is passed into every merchant query.
		tabTitles = AppUtils.getLastCityCode();			
		userLatitude = AppUtils.getLbsLocationLatitude();
		userLongitude = AppUtils.getLbsLocationLongitude();
	}

	private void initListeners() {
		// 區域選擇
		try {
			if (areaView != null) {
				areaView.setOnSelectListener(new MiddleSelectListener(
						TakeOutListActivity.this));
			}

			if (foodTypeView != null) {
				foodTypeView.setOnSelectListener(new RightSelectListener(
						TakeOutListActivity.this));
			}

			if (averageView != null) {
				averageView.setOnSelectListener(new RightFilterListener(
						TakeOutListActivity.this));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The tab listeners above may throw without stopping this step, because they sit in their
		// own try block.
		listView.setOnItemClickListener(new TakeOutItemClickListener(
				TakeOutListActivity.this));
	}
	
	/**
	 * 打开商家
	 * 
	 * @param merchantInfos
	 * @param location
	 * @param flag 列表带头部时位置减一
	 */
	void openMerchant(List<MerchantInfo> merchantInfos, int location,
			boolean flag) {
		try {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				AppUtils.showShortToast(this, getString(R.string.no_net));
			} else {
				// flag is true when the list has a header row, so adapter position 1 maps to
				// merchant index 0.
				if (flag) {
					location = location - 1;
				}
				MerchantInfo merchantInfo = merchantInfos.get(location);
				AppUtils.trace(getClass(),"status：" + merchantInfo.getStatus());
				// Only status "N" opens the merchant page; any other status shows the resting
				// toast.
				if("N".equals(merchantInfo.getStatus())){
					Intent intent = new Intent();
					intent.setClass(this, TakeOutMainActivity.class);
					intent.putExtra("merchantId", merchantInfo.getMerchantId());
					intent.putExtra("merchantName", merchantInfo.getMerchantName());
					intent.putExtra("imageName", merchantInfo.getImageName());
					intent.putExtra("celebrityChenFlag", merchantInfo.getCelebrityChenFlag());
					intent.putExtra("onlinePayFlag", merchantInfo.getOnlinePayFlag());
					// minAmount is sent as a double; a non-numeric value throws
					// NumberFormatException before startActivity, so nothing opens.
					intent.putExtra("minAmount", Double.parseDouble(merchantInfo.getMinAmount()));
					intent.putExtra("sendCost", merchantInfo.getSendCost());
					intent.putExtra("distance", merchantInfo.getDistance());
					intent.putExtra("averageCost", merchantInfo.getAverageCost());
					intent.putExtra("serviceRate", merchantInfo.getServiceRate());
					intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
					startActivity(intent);
				}else{
					AppUtils.showShortToast(this, "商家正在休息中~");
				}
			}
		} catch(NumberFormatException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Used for both first load and load-more, always with refreshMode; whether the reply replaces
	 * or appends depends only on the refreshing flag.
	 */
	void requestMerchants(Integer page, Integer pageSize, boolean isShow){
		Integer nextpage = page + 1; 
		RequestParams params = QueueApplication.requestApi.searchMerchantsByConsume(
				nextpage, pageSize, "", districtId, subDistrictId, "",
				tabTitles, foodTypeId, averageCostId, "", "N", sortOrder, areaId,
				sortId, userLatitude, userLongitude, AppUtils.getUserId());
		
		sendRequest(AppConstants.AXIS_URL, params, refreshMode, isShow);
	}
	
	private void sendRequest(String url,RequestParams params,int requestType,boolean isShow){
		AppUtils.trace(getClass(), "connect to web server");
		// The dialog is shown only for the first load and searches; pull gestures show their own
		// indicators.
		if(isShow){
			LoadingDialog.showDialog(this,true);
		}
		MerchantRequestCallback requestCallback = new MerchantRequestCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallback);
	}
	
	/**
	 * One callback per request, carrying the request type chosen by the caller.
	 */
	class MerchantRequestCallback extends RequestCallBack<String>{
		
		private int requestType;
		
		public MerchantRequestCallback(int requestType){
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			AppUtils.trace(getClass(), "result=" + info.result);
			LoadingDialog.dismissDialog();
			// Both indicators are stopped because refreshMode serves both pull-refresh and
			// load-more. The list is cleared only when refreshing, so load-more pages are
			// appended.
			switch (requestType) {
			case refreshMode:
				listView.stopRefresh();
				listView.stopLoadMore();
				if(refreshing){
					merchants.clear();
				}
				handleListResult(info.result);
				break;
				case 2:
					handleSearchResult(info.result);
					break;
				default:
					break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Load-more is switched off first and switched back on only when merchants already
			// holds data, so the user can retry by pulling; an empty list shows the empty view
			// with its retry listener instead.
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setPullLoadEnable(false);
			LoadingDialog.dismissDialog();
			emptyView.hide();
			if (merchants.size() == 0) {
				showEmptyView(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				AppUtils.showShortToast(TakeOutListActivity.this,
						getResources().getString(R.string.time_out));
			}
		}
	}
	
	
	
	/**
	 * 处理搜索商家
	 * @param result
	 */
	private void handleSearchResult(String result) {
		// A non-empty merchant list replaces the popup's contents with a new adapter; item clicks
		// get the whole parsed reply so they can look up the tapped merchant.
		try {
			String restaurantMsg = AppUtils.jsonStringField(result, "returnMsg");
			if(restaurantMsg != null && !"".equals(restaurantMsg)) {
				ReturnMsg info = AppUtils.fromJson(restaurantMsg.toString(), ReturnMsg.class);
				if(info != null && info.getMerchantList() != null && !info.getMerchantList().isEmpty()) {
					searchView.getResultLV().setVisibility(View.VISIBLE);
					searchView.removeAllViews();
					
					MerchantAdapter resultAdapter = new MerchantAdapter(this,info.getMerchantList());
					searchView.getResultLV().setAdapter(resultAdapter);
					searchView.getResultLV().setOnItemClickListener(
							new MerchantItemClickListener(
									TakeOutListActivity.this, info));
					
				} else {
					AppUtils.showLongToast(this, "暂时没有找到匹配的商家的!");
				}
			} else {
				AppUtils.showLongToast(this, "暂时没有找到匹配的商家的!");
			}
		} catch (Exception e) {
			// Any parse failure ends here with the data-error toast.
			e.printStackTrace();
			AppUtils.showLongToast(this, "数据异常，请联系管理员");
		}
	}

	/**
	 * 处理商家列表
	 * @param result
	 */
	private void handleListResult(String result) {
		try {
			emptyView.hide();
			listView.setPullRefreshEnable(true);
			// getJSONObject throws JSONException when "returnMsg" is missing or not an object,
			// which leads to the connection-failure empty view below.
			JSONObject restaurantMsg = new JSONObject(result).getJSONObject("returnMsg");
			if(restaurantMsg != null && !"".equals(restaurantMsg)){
				if(restaurantMsg.has("count")){
					// A count of "0" means no more results: the empty view appears only if nothing
					// has been loaded yet, otherwise a "loaded all" toast.
					if("0".equals(AppUtils.optJsonString(restaurantMsg, "count"))){
						listView.setPullLoadEnable(false);
					
						if (merchants.size() == 0) {
							showEmptyView(getResources().getString(R.string.no_find_shop), R.drawable.no_data);
						} else {
							AppUtils.showShortToast(this, "已经加载全部");
						}
					}
				}else{
					ReturnMsg info = AppUtils.fromJson(restaurantMsg
							.toString(), ReturnMsg.class);
					if (info == null || info.getMerchantList() == null
							|| info.getMerchantList().isEmpty()) {
						if (merchants.size() == 0) {
							showEmptyView(getResources().getString(R.string.no_find_shop), R.drawable.no_data);
						} else {
							AppUtils.showShortToast(this, getResources()
									.getString(R.string.no_find_shop));
						}
						listView.setPullLoadEnable(false);
					} else {
						pageIndex ++;
						// A page shorter than 20 is taken as the last page: 12 merchants disables
						// load-more, while 20 keeps it on.
						if(info.getMerchantList().size() < 20){
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						merchants.addAll(info.getMerchantList());
					}				
				}
			}else{
				listView.setPullLoadEnable(false);
				
				if (merchants.size() == 0) {
					showEmptyView(getResources().getString(R.string.no_find_shop), R.drawable.no_data);
				} else {
					AppUtils.showShortToast(this, getResources()
							.getString(R.string.no_find_shop));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showEmptyView(getResources().getString(R.string.connection_server_fail), R.drawable.no_data);
		} finally {
			// Runs on every outcome, so the adapter sees cleared or appended data; a refresh also
			// scrolls back to the first row.
			if (merchantAdapter != null) {
				merchantAdapter.notifyDataSetChanged();

				if (refreshing) {
					listView.setSelection(0);
				}
			}
			// Cleared here so that later load-more replies append instead of replacing the list.
			refreshing = false;
		}
	}
	
	/**
	 * The retry listener is attached each time the empty view is shown.
	 */
	private void showEmptyView(String message, int type) {
		emptyView.show(message, type);
		emptyView.setRetryListener(new LoadMoreClickListener(TakeOutListActivity.this));
	}
	
	/**
	 * 收缩tab，并显示选中的内容
	 * 
	 * @param v
	 * @param message 选择全部时显示的标题
	 * @param title
	 */
	final void onTabSelected(View v, String message, String title, String code,
			String typeName) {
		// Tabs collapse first; a view that is not one of the tabs returns without changing any
		// title.
		tabView.collapseTabs();

		int position = indexOfTab(v);

		if (position < 0)
			return;

		String oldtitle = tabView.getTabTitle(position);

		if (!oldtitle.equals(title)) {
			// Choosing "选择全部" shows the supplied message as the tab title when one is given;
			// otherwise the chosen title is used as is.
			if ("选择全部".equals(title) && message != null && !"".equals(message)) {
				title = message;
			}
			tabView.setTabTitle(title, position);
		}
	}
	
	/**
	 * Matches by reference, so only the exact tab view instances added in initViews are found.
	 */
	private int indexOfTab(View v) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == v)
				return i;
		}
		return -1;
	}
	

	@Override
	public void onRefresh() {
		// Restart from the first page; refreshing makes the reply replace the current list.
		pageIndex = 0;
		refreshing = true;
		requestMerchants(pageIndex, Integer.valueOf(20), false);
	}

	@Override
	public void onLoadMore() {
		// Uses the current pageIndex, so it requests the page after the last one loaded.
		requestMerchants(pageIndex, Integer.valueOf(20), false);
	}

	@Override
	public void onDismissed() {
		searchLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSearch(String name) {
		// Page and size 0 with the search name and the current filters; type 2 routes the reply to
		// handleSearchResult instead of the main list.
		sendRequest(AppConstants.AXIS_URL, QueueApplication.requestApi.searchMerchantsByConsume(Integer.valueOf(0),
				Integer.valueOf(0), name, districtId, subDistrictId, "",
				tabTitles, foodTypeId, averageCostId, "", "N", sortOrder, areaId,
				sortId, userLatitude, userLongitude, AppUtils.getUserId()), 2, true);
	}

	@Override
	public void onClick(View v) {
		// Only the search header is handled: it hides the entry and opens the popup under the
		// header.
		switch (v.getId()) {
			case R.id.header_title_searchLL:
				this.searchLayout.setVisibility(View.GONE);
				this.searchView.showAt(headerView);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Updates the location text only once AppUtils.locationReady is set and the view exists; any
	 * error is caught so the receiver does not throw.
	 */
	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AppUtils.locationReady && localAreaText != null) {
					localAreaText.setText(AppUtils.getLbsDetailsInfo());
					localAreaText.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

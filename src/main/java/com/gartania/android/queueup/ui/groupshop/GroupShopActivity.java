/*
 * Lists group-purchase merchants for the user's city and location, with filter tabs, keyword
 * search and paging. onCreate sends a type request and then the first page of merchants, both
 * through sendRequest. ShopListCallback routes each reply by its request type to parseShopTypes,
 * parseShopList or parseSearchResult. The type reply builds typeView, and loadFilterTabs then
 * assembles the area, type and popularity tabs from it and from stored configuration. Paging state
 * lives in pageIndex and the shared shops list, while categoryId, subCategoryId, areaId and
 * sortType are sent with every list request.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.GroupShopAdapter;
import com.gartania.android.queueup.adapter.MerchantListAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.GroupShopInfo;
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

/**
 * 团购
 * 
 */
public class GroupShopActivity extends BaseActivity implements View.OnClickListener, SearchViewWrapper.SearchDismissListener, SearchViewWrapper.SearchCallBack, XListView.XListViewListener {
	
	/****************** 请求类型 *************************/
	private final int listRequest = 1;
	/**
	 * Request-type codes, together with listRequest, given to ShopListCallback so it can pick the
	 * parser for each reply.
	 */
	private final int searchRequest = 2;
	private final int typeRequest = 3;
	
	private TextView titleView;
	private LinearLayout searchLayout;
	private SearchViewWrapper searchView;
	ViewMiddle areaView;
	ViewRight typeView;
	ViewRight popularityView;
	private ExpandTabView expandTabView;
	/**
	 * Filter panels and their titles kept in matching order, so one index from indexOfTabView
	 * addresses both lists and the tabs of expandTabView.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private ArrayList<String> tabTitles = new ArrayList<String>();
	EmptyDataView emptyView;
	private GroupShopAdapter shopAdapter;
	/**
	 * Holds only the most recent request, which is the one onBackPressed can cancel.
	 */
	private HttpHandler<String> httpHandler;
	XListView shopListView;
	private TextView locationView;
	private View headerView;
	/**
	 * Location read once in initViews and sent with every list and search request.
	 */
	private String userLongitude;
	private String userLatitude;
	private List<GroupShopInfo> shops = new ArrayList<GroupShopInfo>();

	/**
	 * Count of pages already loaded; requests ask for pageIndex + 1, and a reply while it is 0
	 * replaces the list.
	 */
	int pageIndex = 0;
	/**
	 * Filter values sent with every list request; the empty strings are the starting values, and
	 * sortType starts at O.
	 */
	String categoryId = "";
	String subCategoryId = "";
	String areaId = "";
	String sortType = "O";
	private String cityCode = "";
	
	/**
	 * Sends the type request without a dialog and then page 1 of merchants with one; replies can
	 * come back in either order because each is routed by its own type code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_shop);

		initViews();
		loadShopTypes();
		loadShops(pageIndex, true);
	}

	/**
	 * cityCode is read before the adapter is built because the adapter receives it; pull-up
	 * loading starts off until a full page arrives.
	 */
	private void initViews() {
		searchView = new SearchViewWrapper(this);
		searchView.setCallBack(this);
		searchView.setDismissListener(this);
		emptyView = new EmptyDataView(this);
		
		headerView = findViewById(R.id.header_include);
		titleView = (TextView) findViewById(R.id.header_title_show);
		titleView.setText("团购");
		
		locationView = (TextView) findViewById(R.id.group_shop_localarea_txt);
		locationView.setText(getString(R.string.local_your_position) + AppUtils.getLbsDetailsInfo());
		searchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
		searchLayout.setVisibility(View.VISIBLE);// 显示搜索
		searchLayout.setOnClickListener(this);
		
		cityCode = AppUtils.getLastCityCode();
		
		shopAdapter = new GroupShopAdapter(this, shops,cityCode);
		shopListView = (XListView) findViewById(R.id.group_shop_lstview);
		shopListView.setPullRefreshEnable(true);
		shopListView.setPullLoadEnable(false);
		shopListView.setXListViewListener(this);
		shopListView.setAdapter(shopAdapter);
		// 筛选
		expandTabView = (ExpandTabView) findViewById(R.id.group_shop_exptabview);
		// 获取经纬度
		userLatitude = AppUtils.getLbsLocationLatitude();
		userLongitude = AppUtils.getLbsLocationLongitude();
	}

	/**
	 * 加载过滤器标签
	 */
	private void loadFilterTabs() {
		// 区域
		String area = AppUtils.getAreaConfig();
		// The area tab is added only when the stored area config parses; otherwise the type tab
		// becomes the first tab.
		ReturnMsg rm = AppUtils.fromJson(area, ReturnMsg.class);
		if (rm != null) {
			areaView = new ViewMiddle(this, rm, R.color.white);
			tabViews.add(areaView);
			tabTitles.add(getString(R.string.all_area));
		}
		// 类型
		tabViews.add(typeView);
		tabTitles.add(getString(R.string.type));
		// 人气
		String strPop = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
		// The popularity tab needs a non-empty returnMsg in the stored config; each ParamInfo
		// fills item and itemId at the same index, so names and ids stay paired.
		if (strPop != null && !"".equals(strPop)) {
			Gson gson = new Gson();
			Type type = new ParamInfoListToken(this).getType();
			List<ParamInfo> list = gson.fromJson(strPop, type);
			int count = list.size();
			String[] item = new String[count];// 子目录
			String[] itemId = new String[count];
			for (int i = 0; i < count; i++) {
				item[i] = list.get(i).getStsWords();
				itemId[i] = list.get(i).getStsId();
			}
			popularityView = new ViewRight(this, item, itemId);
			tabViews.add(popularityView);
			tabTitles.add(getString(R.string.popularity));
		}
		// 添加标签到控件
		expandTabView.setupTabs(tabTitles, tabViews);
		// 绑定各个过滤选择界面的监听
		bindFilterListeners();
	}

	/**
	 * 绑定各个过滤选择界面的监听
	 */
	private void bindFilterListeners() {
		// Attaches a listener only to panels that were built; the area panel gets the middle-panel
		// listener, the type panel a filter listener and the popularity panel a sort listener.
		try {
			if (null != areaView) {
				areaView.setOnSelectListener(new MiddleFilterListener(this));
			}
			if (typeView != null) {
				typeView.setOnSelectListener(new RightFilterListener(this));
			}
			if (popularityView != null) {
				popularityView.setOnSelectListener(new RightSortListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新过滤器标签名称
	 * 
	 * @param view
	 * @param parentName
	 * @param selectName
	 * @param typeId
	 *            类型编码
	 * @param extendId
	 */
	final void updateFilterTab(View view, String parentName, String selectName, String typeId, String extendId) {
		// Collapses the open panel first, then renames the matching tab only if its title changed.
		// When the choice is 选择全部 and a parent name exists, the tab shows the parent name, so
		// parent "A" with choice 选择全部 gives "A". A view missing from tabViews leaves every title
		// as it was.
		expandTabView.collapseTabs();
		int position = indexOfTabView(view);
		if (position < 0) {
			return;
		}
		if (!selectName.equals(expandTabView.getTabTitle(position))) {
			String tabTitle;
			if ("选择全部".equals(selectName) && parentName != null && !"".equals(parentName)) {
				tabTitle = parentName;
			} else {
				tabTitle = selectName;
			}
			expandTabView.setTabTitle(tabTitle, position);
		}
	}

	/**
	 * 获取指定View在弹出控件中位置索引
	 * 
	 * @param view
	 */
	private int indexOfTabView(View view) {
		// Compares by reference and returns the first index holding that exact view, or -1.
		int pos = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Cancels the latest request only while the loading dialog is showing, then performs the
	 * default back action.
	 */
	@Override
	public void onBackPressed() {
		expandTabView.collapseTabs();
		// 取消网络请求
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
		super.onDestroy();
	}

	/**
	 * Shows again the header search entry that onClick hid when the search panel opened.
	 */
	@Override
	public void onDismissed() {
		searchLayout.setVisibility(View.VISIBLE);//显示搜索
	}

	/**
	 * Searches by keyword within cityCode only, passing 0 for page and size and empty filters, so
	 * the current tab filters do not narrow the search; the reply goes to parseSearchResult.
	 */
	@Override
	public void onSearch(String keyword) {
		RequestParams params = QueueApplication.requestApi.searchGroupPurchases(0, 0, keyword, "", "", cityCode, "", "", "", userLatitude, userLongitude, AppUtils.getUserId());
		sendRequest(AppConstants.AXIS_URL, params, searchRequest, true);
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadShops(pageIndex, false);
	}

	@Override
	public void onLoadMore() {
		loadShops(pageIndex, false);
	}

	/**
	 * Hides the header search entry and opens the search panel under the header; onDismissed
	 * brings the entry back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_title_searchLL:// 搜索
			searchLayout.setVisibility(View.GONE);
			searchView.showAt(headerView);
			break;
		}
	}

	/**
	 * 加载商家类型
	 */
	private void loadShopTypes() {
		RequestParams params = QueueApplication.requestApi.queryGroupPurchaseTypes();
		sendRequest(AppConstants.AXIS_URL, params, typeRequest, false);
	}

	/**
	 * 加载商家
	 * 
	 * @param pageNo
	 * @param loading
	 */
	void loadShops(int pageNo, boolean loading) {
		// Converts the zero-based pageIndex to a one-based page number with a page size of 20 and
		// adds the current area, category, subcategory and sort filters.
		RequestParams params = QueueApplication.requestApi.searchGroupPurchases(pageNo + 1, 20, "", areaId, "", cityCode, categoryId, subCategoryId, sortType, userLatitude, userLongitude, AppUtils.getUserId());
		sendRequest(AppConstants.AXIS_URL, params, listRequest, loading);
	}

	/**
	 * 发起服务器连接请求
	 */
	private void sendRequest(String url, RequestParams params, int type, boolean loading) {
		// Earlier requests are not cancelled, so the type reply and a list reply can both arrive;
		// httpHandler keeps only the newest handle.
		AppUtils.trace(getClass(), "connect to web server");
		if (loading) {
			LoadingDialog.showDialog(this, true);
		}
		RequestCallBack<String> requestCallBack = new ShopListCallback(type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}
	
	/**
	 * pageNo holds the request type, not a page number.
	 */
	class ShopListCallback extends RequestCallBack<String> {

		private int pageNo;

		public ShopListCallback(int type) {
			pageNo = type;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The type reply does not dismiss the dialog because the type request never opens one;
			// the pull indicators are stopped after every reply.
			switch (pageNo) {
			case listRequest:
				AppUtils.trace(getClass(), "GET_LIST_INFO：=" + responseInfo.result);
				parseShopList(responseInfo.result);
				LoadingDialog.dismissDialog();
				break;
			case searchRequest:
				AppUtils.trace(getClass(), "FUZZY_QUERY：=" + responseInfo.result);
				parseSearchResult(responseInfo.result);
				LoadingDialog.dismissDialog();
				break;
			case typeRequest:
				AppUtils.trace(getClass(), "GROUP_SHOP_TYPE：=" + responseInfo.result);
				parseShopTypes(responseInfo.result);
				break;
			default:
				break;
			}
			shopListView.stopLoadMore();//加载完毕
			shopListView.stopRefresh();//刷新完毕
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
			LoadingDialog.dismissDialog();
			shopListView.stopLoadMore();//加载完毕
			shopListView.stopRefresh();//刷新完毕
			// With no shops to show, failure brings up the empty view and its retry listener;
			// otherwise the list stays and a timeout toast appears.
			if ((shops == null || shops.isEmpty())) {
				showEmptyView(null, 0);
			} else {
				AppUtils.showShortToast(GroupShopActivity.this, getString(R.string.time_out));
			}
		}
	}
	

	/**
	 * 解析商铺列表
	 * 
	 * @param response
	 */
	private void parseShopList(String response) {
		// Reads returnMsg as a JSON array of shops; an empty string or "[]" is treated as no
		// results.
		String sbody = AppUtils.jsonStringField(response, "returnMsg");
		if (!"".equals(sbody) && !"[]".equals(sbody)) {
			// 数据
			Gson gson = new Gson();
			Type type = new GroupShopListToken(this).getType();
			List<GroupShopInfo> list = gson.fromJson(sbody, type);
			if (list==null || list.isEmpty()) {
				return;
			}
			// 20 or more rows enables pull-up; fewer means the last page was reached.
			if (list.size()>=20) {
				shopListView.setPullLoadEnable(true);//允许加载
			}else {
				shopListView.setPullLoadEnable(false);//不允许加载
			}
			// pageIndex 0 marks a first-page reply, which replaces the list rather than appending;
			// afterwards pageIndex is the count of pages loaded.
			if (pageIndex == 0) {// 首页
				shops.clear();//清除集合
			}
			pageIndex++;//页码+1
			shops.addAll(list);
			shopAdapter.notifyDataSetChanged();
		} else {
			// With no data on the first page the old rows are cleared first, so the empty view
			// appears; on later pages the existing rows stay and only a toast is shown.
			if (pageIndex == 0) {// 首页
				shops.clear();//清除集合
				shopAdapter.notifyDataSetChanged();
			}
			if (shops==null || shops.isEmpty()) {//判断是否则显示空布局画面
				showEmptyView(getString(R.string.no_find_shop), R.drawable.no_data);
			}else {//Toast提示更新消息
				AppUtils.showShortToast(this,getString(R.string.no_find_shop));
			}
		}
	}
	/**
	 * 分析商家类型
	 * 
	 * @param response
	 */
	private void parseShopTypes(String response) {
		// Builds parallel name and id arrays from each productTypeName and productTypeId; a JSON
		// error leaves both empty, so typeView is still built with no entries. loadFilterTabs runs
		// only from here, after typeView exists, and only when returnMsg is non-empty.
		String sbody = AppUtils.jsonStringField(response, "returnMsg");
		if (!"".equals(sbody) && !"[]".equals(sbody)) {
			// 数据
			JSONArray array;
			String[] serviceItems = {};
			String[] serviceItemsId = {};
			try {
				array = new JSONArray(sbody);
				if (array == null || array.length() == 0) {
					return;
				}
				int len = array.length();
				serviceItems = new String[len];
				serviceItemsId = new String[len];
				JSONObject object;
				for (int i = 0; i < len; i++) {
					object = array.getJSONObject(i);
					serviceItems[i] = AppUtils.optJsonString(object, "productTypeName");
					serviceItemsId[i] = AppUtils.optJsonString(object, "productTypeId");
				}
			} catch (JSONException e) {
				serviceItems = new String[0];
				serviceItemsId = new String[0];
				e.printStackTrace();
			}
			// 设置商家类型
			typeView = new ViewRight(GroupShopActivity.this, serviceItems, serviceItemsId);
			// 加载筛选标签
			loadFilterTabs();
		}
	}

	/**
	 * 解析搜索结果
	 * 
	 * @param responseInfo
	 */
	private void parseSearchResult(String responseInfo) {
		try {
			// Results fill the search panel's own list, not shopListView; its click listener holds
			// the same result list, so positions map to these shops. Any exception ends in a long
			// error toast.
			String strJson = AppUtils.jsonStringField(responseInfo, "returnMsg");
			if (strJson != null && !"".equals(strJson)) {
				// 数据
				Gson gson = new Gson();
				Type type = new GroupShopPageListToken(GroupShopActivity.this).getType();
				List<GroupShopInfo> shopInfosList = gson.fromJson(strJson, type);
				if (null == shopInfosList || shopInfosList.isEmpty()) {
					AppUtils.showLongToast(GroupShopActivity.this, "暂时没有找到匹配的商家!");
				} else {
					searchView.getResultLV().setVisibility(View.VISIBLE);
					searchView.removeAllViews();
					MerchantListAdapter2 merchantListAdapter = new MerchantListAdapter2(GroupShopActivity.this, shopInfosList);
					searchView.getResultLV().setOnItemClickListener(new GroupShopItemClickListener(this, shopInfosList));
					searchView.getResultLV().setAdapter(merchantListAdapter);
				}
			} else {
				AppUtils.showLongToast(GroupShopActivity.this, "暂时没有找到匹配的商家!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showLongToast(GroupShopActivity.this, "数据异常，请联系管理员");
		}
	}

	/**
	 * 条目点击事件
	 * 
	 * @param shopInfos
	 * @param position
	 */
	void openShopDetail(List<GroupShopInfo> shopInfos, int position) {
		// Checks connectivity first; only a shop whose status is N opens GroupShopMerchantActivity
		// with the GroupShopInfo extra, and any other status shows a toast. Exceptions such as a
		// position out of range are caught and printed.
		try {
			// 判断网络状态
			if (!NetworkUtils.isNetworkAvailable(this)) {
				AppUtils.showShortToast(this, getString(R.string.no_net));
				return;
			}
			GroupShopInfo shopInfo = shopInfos.get(position);
			if ("N".equals(shopInfo.getStatus())) {
				Intent intent = new Intent(GroupShopActivity.this, GroupShopMerchantActivity.class);
				intent.putExtra("groupShopInfo", shopInfo);
				startActivity(intent);
			} else {
				AppUtils.showShortToast(GroupShopActivity.this, "商家正在休息中~");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示空布局画面
	 * 
	 * @param emptyMessage
	 * @param drawableId
	 */
	private void showEmptyView(String emptyMessage, int drawableId) {
		// Pull-to-refresh is disabled while the empty view is up, so its retry listener is the way
		// to reload.
		shopListView.setPullRefreshEnable(false);
		emptyView.show(emptyMessage, drawableId);
		emptyView.setRetryListener(new GroupShopRetryListener(this));
	}
	
	/**
	 * On a broadcast, refreshes the location text only once AppUtils.locationReady is set, showing
	 * the details without the position label that initViews puts in front.
	 */
	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AppUtils.locationReady) {
					if (locationView != null) {
						locationView.setText(AppUtils.getLbsDetailsInfo());
						locationView.invalidate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

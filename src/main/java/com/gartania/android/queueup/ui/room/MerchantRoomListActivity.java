/*
 * Shows a paged, filterable list of room merchants, with keyword search, pull-to-refresh and
 * load-more, and opens a merchant's room screen on tap. onCreate binds the views and reads the
 * cached location. It then makes sure the hotel-type dictionary is available, fetching it when the
 * cache is empty, before the filter tabs are built, and asks for the first page. Every network
 * call goes through sendRequest with a RoomListCallback tagged by request type. The callback
 * routes each response to page handling, search results or hotel-type setup. The merchants list
 * backs the adapter, and pageNumber, isLoading and isRefreshing carry paging state between the
 * refresh and load-more triggers and the responses.
 */
package com.gartania.android.queueup.ui.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MerchantAdapter3;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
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
import com.gartania.android.queueup.util.AppConstants;

/**
 * 功能描述：客房管理-商家列表
 */
public class MerchantRoomListActivity extends BaseActivity implements View.OnClickListener,
        SearchViewWrapper.SearchDismissListener, SearchViewWrapper.SearchCallBack, XListView.IXListViewListener {
    
    private LinearLayout titleSearchLayout;// 搜索
    
    private View headerView;

    /**
     * Rewrites the area label with the current location details once AppUtils reports the location
     * as ready. Unlike initLocation, it does not prepend the "your position" prefix string.
     */
    class AreaChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppUtils.locationReady) {
                    if (areaTextView != null) {
                        areaTextView.setText(AppUtils.getLbsDetailsInfo());
                        areaTextView.invalidate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance is created per request. It remembers which of the three request types it
     * serves, so a single callback class can dispatch list, search and config responses.
     */
    class RoomListCallback extends RequestCallBack<String> {
        private int requestType;

        public RoomListCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {// 返回成功
            AppUtils.trace(this.getClass(), "result=" + responseInfo.result); // 返回结果
            LoadingDialog.dismissDialog();// 请求完成隐藏加载框
            switch (requestType) {
            case 1:
                merchantListView.stopLoadMore();// 上拉刷新结束
                merchantListView.stopRefresh();// 下拉刷新结束
                // On a refresh the old rows are dropped only after the new response arrives, so
                // the list stays filled while the request is in flight. The new first page then
                // replaces it instead of being appended.
                if (isRefreshing && merchants != null) {
                    merchants.clear();
                }
                handleMerchantPage(responseInfo.result);
                break;
            case 2:
                handleSearchResult(responseInfo.result);
                break;
            case 3:
                // The raw dictionary response is cached first, because buildHotelTypeView reads it
                // back from AppUtils rather than taking it as an argument.
                AppUtils.setHotelType(responseInfo.result);
                buildHotelTypeView();
                break;
            default:
                break;
            }
        }

        @Override
        public void onFailure(HttpException ex, String errorMsg) {// 返回失败
            AppUtils.trace(this.getClass(), "onFailure = " + errorMsg + ",error=" + ex); // 返回结果
            // If the hotel-type dictionary cannot be fetched, the tabs are still built, just
            // without the hotel-type tab, so the filter panel and item clicks keep working.
            if (requestType == requestTypeConfig) {
                buildTabs();
                bindListeners();
            }
            merchantListView.stopLoadMore();// 上拉刷新结束
            merchantListView.stopRefresh();// 下拉刷新结束
            // Resets the in-flight guard so onRefresh and onLoadMore can fire again. isRefreshing
            // is not reset here, so the next successful list response still clears the list before
            // appending.
            isLoading = true;// 可以再次加载
            merchantListView.setPullLoadEnable(false);
            LoadingDialog.dismissDialog();// 隐藏加载框
            emptyDataView.hide();

            // With no rows to fall back on, the empty view (with its retry button) is shown.
            // Otherwise the loaded rows stay visible, load-more is re-enabled so the user can try
            // again, and a timeout toast is shown.
            if (merchants != null && merchants.isEmpty()) {
                showEmptyView(null, 0);
            } else {
                merchantListView.setPullLoadEnable(true);
                AppUtils.showShortToast(MerchantRoomListActivity.this, getString(R.string.time_out));
            }
        }
    }

    /**
     * Request-type tags passed to RoomListCallback, matching the cases in its onSuccess switch.
     */
    private final int requestTypeList = 1;// 列表查询
    private final int requestTypeSearch = 2;// 搜索
    private final int requestTypeConfig = 3;
    /**
     * Coordinates read from the cached location in initLocation and sent with every list and
     * search request.
     */
    private String latitude;
    private String longitude;

    /**
     * Holds only the most recent request's handler, so onBackPressed can cancel just that one.
     */
    private HttpHandler<String> httpHandler;
    private ExpandTabView expandTabView;// 查询条件选项面板
    private TextView areaTextView;// 地址
    private XListView merchantListView;
    private BitmapUtils bitmapUtils; // Xutils
    private SearchViewWrapper searchView;
    private MerchantAdapter3 merchantAdapter;
    private TextView titleView;

    /**
     * Tab contents and their titles are kept in parallel lists in the same order. indexOfTabView
     * relies on that order to find which title to change.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();
    ViewMiddle areaView;
    ViewRight hotelTypeView;
    ViewRight popularityView;
    EmptyDataView emptyDataView;
    List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();

    /**
     * Filter values sent with every list and search request. An empty string means no filter.
     * districtId starts as the last city code from initLocation.
     */
    private String districtId = ""; // 区域ID
    String categoryId = ""; // 商圈ID
    String orderId = ""; // 排序ID
    String typeId = "";
    private String brandId = "";
    String cityId = "";
    private String filterId = "";
    /**
     * Counts pages already loaded successfully. It is zero-based here and turned into the
     * one-based page number in requestMerchants.
     */
    Integer pageNumber = 0;
    /**
     * True when no list request is pending. onRefresh and onLoadMore clear it and start a request
     * only when it was true, so overlapping page requests are not sent.
     */
    private boolean isLoading = true;
    boolean isRefreshing = false;
    private List<String> tabTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initLocation and loadConfig, because they write to views that
        // initViews looks up. The first page is requested with the loading dialog shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_search_list);
        initViews();
        initLocation();
        loadConfig();
        requestMerchants(pageNumber, 20, true);
    }

    private void loadConfig() {
        // Uses the cached dictionary when present. Otherwise it fetches it without a dialog, and
        // the tabs are built later in the callback.
        if (AppUtils.getHotelType() == null || "".equals(AppUtils.getHotelType())) {
            String apiName = AppConstants.AXIS_URL;
            RequestParams params = QueueApplication.requestApi.queryDictionary("MERCHANT_INFO", "HOTEL_TYPE", "");
            sendRequest(apiName, params, requestTypeConfig, false);
        } else {
            buildHotelTypeView();
        }

    }

    private void buildHotelTypeView() {
        String[] stringItemTypes = null;
        String[] stringItemIds = null;
        int itemCount = 0;
        try {
            // The cached response is a JSON object whose "returnMsg" field holds the list of
            // dictionary entries.
            String item=AppUtils.getHotelType();
            item = AppUtils.jsonStringField(item, "returnMsg");
            if (item != null && !"".equals(item)) {
                Type type = new TypeToken<ArrayList<ParamInfo>>() {
                }.getType();
                ArrayList<ParamInfo> list = new Gson().fromJson(item, type);
                // A "不限" (no limit) entry with an empty id is put first, so three entries from the
                // server become four items, and picking the first clears the type filter.
                itemCount = list.size() + 1;
                stringItemTypes = new String[itemCount];
                stringItemIds = new String[itemCount];
                stringItemTypes[0] = "不限";
                stringItemIds[0] = "";
                for (int i = 1; i < itemCount; i++) {
                    stringItemTypes[i] = list.get(i - 1).getStsWords();
                    stringItemIds[i] = list.get(i - 1).getStsId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, empty arrays of the size reached so far are used. If "returnMsg"
            // was empty, the arrays stay null. Either way the finally block still tries to build
            // the view.
            stringItemTypes = new String[itemCount];
            stringItemIds = new String[itemCount];
        } finally {
            try {
                hotelTypeView = new ViewRight(this, stringItemTypes, stringItemIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tabs and listeners are built here, after the hotel-type view exists, so that the view is
        // included as a tab.
        buildTabs();
        // 监听事件
        bindListeners();
    }

    void requestMerchants(Integer pageNumber, Integer pageSize, boolean isProgressShowing) {
        String apiName = AppConstants.AXIS_URL;
        // The server's page numbers start at 1: pageNumber 0 asks for page 1, and after two loaded
        // pages it asks for page 3. The page size actually sent is always 20.
        RequestParams params = QueueApplication.requestApi.searchMerchantsByLevel(pageNumber + 1, 20, "", typeId,
                brandId, "", districtId, categoryId, orderId, filterId, cityId, latitude, longitude,
                AppUtils.getUserId());
        sendRequest(apiName, params, requestTypeList, isProgressShowing);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Any failure while binding views is only logged, so a missing view leaves later calls to
        // work on null fields.
        try {
            bitmapUtils = new BitmapUtils(this);
            searchView = new SearchViewWrapper(this);
            searchView.setCallBack(this);// 模糊匹配
            searchView.setDismissListener(this);
            headerView = findViewById(R.id.header_include);
            expandTabView = (ExpandTabView) findViewById(R.id.main_choiceitem_exptabview);
            merchantListView = (XListView) findViewById(R.id.main_business_lstview);
            titleView = (TextView) findViewById(R.id.header_title_show);
            areaTextView = (TextView) findViewById(R.id.main_localarea_txt);
            titleSearchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
            titleSearchLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setOnClickListener(this);
            emptyDataView = new EmptyDataView(this);
            merchantAdapter = new MerchantAdapter3(this, merchants);
            merchantListView.setAdapter(merchantAdapter);
            merchantListView.setXListViewListener(this);
            // Pull-load and pull-refresh stay off until handleMerchantPage receives a non-empty
            // page and turns them on.
            merchantListView.setPullLoadEnable(false);// 不显示上拉更多
            merchantListView.setPullRefreshEnable(false);
            // Lets the image loader pause while the list is flung, but not during a normal scroll.
            merchantListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends to tabViews and tabTitles in the order area, hotel type, popularity, skipping any
     * tab whose config is missing. The area tab is added whenever the area config parses to a
     * non-null ReturnMsg.
     */
    private void buildTabs() {
        ReturnMsg msg = AppUtils.fromJson(AppUtils.getAreaConfig(), ReturnMsg.class);
        if (msg != null && !"".equals(msg)) {
            areaView = new ViewMiddle(this, msg, R.color.white);
            tabViews.add(areaView);
            tabTitles.add(getString(R.string.all_area));
        }
        if (hotelTypeView != null) {
            tabViews.add(hotelTypeView);
            tabTitles.add(getString(R.string.hotel_type));
        }
        String item = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
        if (item != null && !"".equals(item)) {
            Type type = new TypeToken<ArrayList<ParamInfo>>() {
            }.getType();
            ArrayList<ParamInfo> list = new Gson().fromJson(item, type);
            int size = list.size();
            String[] stringItemTypes = new String[size];
            String[] stringItemIds = new String[size];
            // Unlike the hotel-type tab, the popularity options get no leading "no limit" entry.
            // They are listed exactly as the server sends them.
            for (int i = 0; i < size; i++) {
                stringItemTypes[i] = list.get(i).getStsWords();
                stringItemIds[i] = list.get(i).getStsId();
            }
            popularityView = new ViewRight(this, stringItemTypes, stringItemIds);
            tabTitles.add(getString(R.string.popularity));
            tabViews.add(popularityView);
        }
        // The tab panel is set up only when at least one tab was built.
        if (tabViews != null && !tabTitles.isEmpty() && tabViews.size() > 0) {
            expandTabView.setupTabsFromArray(tabTitles.toArray(new String[tabTitles.size()]), tabViews);
        }
    }

    private void initLocation() {
        areaTextView.setText(getString(R.string.local_your_position) + AppUtils.getLbsDetailsInfo());// 当前定位信息
        districtId = AppUtils.getLastCityCode();
        // The screen title "客房" means guest rooms.
        titleView.setText("客房");
        latitude = AppUtils.getLbsLocationLatitude();
        longitude = AppUtils.getLbsLocationLongitude();
    }

    /**
     * 打开商户详情页，房间详情页
     * @param merchantList
     *            对象
     * @param position
     *            位置
     */
    void openMerchantRoom(List<MerchantInfo> merchantList, int position) {
        try {
            if(!NetworkUtils.isNetworkConnected(this)){
                AppUtils.showShortToast(MerchantRoomListActivity.this, getResources().getString(R.string.no_net));
            }else{
                MerchantInfo merchantInfo = merchantList.get(position);
                // Only merchants whose status is "N" can be opened. Any other status, including
                // null, shows the "merchant is resting" toast.
                if(!"N".equals(merchantInfo.getStatus())){
                    AppUtils.showShortToast(MerchantRoomListActivity.this, "商家正在休息中~");
                }else{
                    String merchantIdStr = merchantInfo.getMerchantId();
                    long merchantIdList = 0;
                    try {
                        // An id that does not parse as a number is logged and sent as 0.
                        merchantIdList = Long.valueOf(merchantIdStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClass(MerchantRoomListActivity.this, MerchantRoomActivity.class);
                    intent.putExtra("merchantId", merchantIdList);
                    intent.putExtra("merchantName", merchantInfo.getMerchantName());
                    intent.putExtra("onlinePayFlag",merchantInfo.getOnlinePayFlag());//是否是线上支付
                    intent.putExtra("distance",merchantInfo.getDistance());//距离(米)
                    // A null service rate throws here. The exception is caught below, so the
                    // screen simply does not open.
                    intent.putExtra("serviceRate",merchantInfo.getServiceRate().doubleValue());//服务费率
                    intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
                    intent.putExtra("orderFlag", true);// 排号按钮 true有
                    intent.putExtra("isShowRightIcon", true);// 是否显示排号右侧图标
                    startActivity(intent);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 监听事件
     */
    private void bindListeners() {
        // The tab select listeners are attached only to tab views that were actually built.
        merchantListView.setOnItemClickListener(new MerchantRoomItemClickListener(this));
        try {
            if (areaView != null) {
                areaView.setOnSelectListener(new TimeFilterListener(this));
            }
            if (hotelTypeView != null) {
                hotelTypeView.setOnSelectListener(new RightFilterListener(this));
            }
            if (popularityView != null) {
                popularityView.setOnSelectListener(new SecondRightFilterListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.header_title_searchLL: // 弹出搜索框
            titleSearchLayout.setVisibility(View.GONE);
            searchView.showAt(headerView);
            break;
        }
    }

    /**
     * Closes the panel and then retitles the chosen tab when its current title differs from
     * defaultText. For example, if defaultText is "选择全部" (select all) and value is "朝阳", the tab
     * shows "朝阳". Any other defaultText is shown as given.
     */
    final void updateTabSelection(View currentTabView, String value, String defaultText, String districtId,
            String categoryId) {
        expandTabView.collapseTabs();// 收起面板
        int tabIndex = indexOfTabView(currentTabView);
        if (tabIndex >= 0 && !defaultText.equals(expandTabView.getTabTitle(tabIndex))) {
            defaultText = "选择全部".equals(defaultText) && value != null
                    && !"".equals(value) ? value : defaultText;// 默认显示的文本
            expandTabView.setTabTitle(defaultText, tabIndex);
        }
    }

    // 当前View在所有View中的位置
    private int indexOfTabView(View v) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == v)
                return i;
        }
        return -1;
    }

    /**
     * 向接口发送请求
     * @param isProgressShowing 是否显示进度条
     */
    private void sendRequest(String apiName, final RequestParams params, int requestType, boolean isProgressShowing) {
        AppUtils.trace(this.getClass(), "connect to web server");
        // Background requests, such as load-more, refresh and the config fetch, show no dialog.
        // That affects onBackPressed, which cancels only while the dialog is up.
        if (isProgressShowing) {
            LoadingDialog.showDialog(MerchantRoomListActivity.this, true);
        }
        RequestCallBack<String> callBack = new RoomListCallback(requestType);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, apiName, params, callBack);
    }

    private void handleSearchResult(String responseInfo) {
        try {
            // Only the "returnMsg" field is parsed. A missing or empty field and an empty merchant
            // list both lead to the same "no matching merchants" toast.
            responseInfo = AppUtils.jsonStringField(responseInfo, "returnMsg");
            if (responseInfo != null && !"".equals(responseInfo)) {
                final ReturnMsg msg = AppUtils.fromJson(responseInfo, ReturnMsg.class);
                if (msg != null && msg.getMerchantList() != null && !msg.getMerchantList().isEmpty()) {
                    searchView.getResultLV().setVisibility(View.VISIBLE);
                    searchView.removeAllViews();
                    final MerchantAdapter3 resultAdapter = new MerchantAdapter3(this, msg.getMerchantList());
 
                    searchView.getResultLV().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Opens from the search result list, not from merchants, so the
                            // position refers to the search results.
                            openMerchantRoom(msg.getMerchantList(), position);
                        }// onItemClick
                    });// setOnItemClickListener
                    searchView.getResultLV().setAdapter(resultAdapter);
                } else {
                    AppUtils.showLongToast(MerchantRoomListActivity.this, "暂时没有找到匹配的商家!");
                }
            } else {
                AppUtils.showLongToast(MerchantRoomListActivity.this, "暂时没有找到匹配的商家!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showLongToast(MerchantRoomListActivity.this, "数据异常，请联系管理员");
        }
    }

    /**
     * 处理商家查询结果
     */
    private void handleMerchantPage(String responseInfo) {
        try {
            emptyDataView.hide();
            // A body that is not JSON, or that lacks an object under "returnMsg", throws
            // JSONException and falls to the connection-failure empty view.
            JSONObject resultJson = new JSONObject(responseInfo);
            JSONObject jOData = resultJson.getJSONObject("returnMsg");
            if (jOData == null || "".equals(jOData)) {

                merchantListView.setPullLoadEnable(false);
                if (merchants != null && merchants.isEmpty()) {
                    showEmptyView(getString(R.string.no_find_shop), R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(MerchantRoomListActivity.this, getString(R.string.no_find_shop));
                }
                return;
            } else { // 已加载完全部隐藏更多按钮
                // A "count" field marks an end-of-data reply. When it is "0", load-more is turned
                // off, and either the empty view is shown or, if rows are already loaded, an "all
                // loaded" toast. Any other count value adds nothing.
                if (jOData.has("count")) {
                    if ("0".equals(AppUtils.optJsonString(jOData, "count"))) {

                        merchantListView.setPullLoadEnable(false);
                        if (merchants != null && merchants.isEmpty()) {
                            showEmptyView(getString(R.string.no_find_shop), R.drawable.no_data);
                        } else {
                            AppUtils.showShortToast(MerchantRoomListActivity.this, "已经加载全部");
                        }
                    }
                } else {
                    ReturnMsg msg = AppUtils.fromJson(jOData.toString(), ReturnMsg.class);
                    if (msg != null && msg.getMerchantList() != null && !msg.getMerchantList().isEmpty()) {
                        // pageNumber advances only when a non-empty page arrives, so a failed or
                        // empty reply is requested again on the next load-more.
                        pageNumber += 1;// 页面每次新增20条数据
                        merchantListView.setPullRefreshEnable(true);
                        // A short page means the last page. For example, 13 rows turn load-more
                        // off, while exactly 20 leave it on, even if the next page turns out to be
                        // empty.
                        if (msg.getMerchantList().size() < 20) {
                            merchantListView.setPullLoadEnable(false);
                        } else {
                            merchantListView.setPullLoadEnable(true);
                        }
                        if (merchants != null) {
                            merchants.addAll(msg.getMerchantList());
                        }

                    } else {
                        if (merchants != null && merchants.isEmpty()) {
                            showEmptyView(getString(R.string.no_find_shop), R.drawable.no_data);
                        } else {
                            AppUtils.showShortToast(MerchantRoomListActivity.this, getString(R.string.no_find_shop));
                        }
                        merchantListView.setPullLoadEnable(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showEmptyView(getString(R.string.connection_server_fail), R.drawable.no_data);
            return;
        } finally {
            // Runs after every outcome, including the early return and the JSONException path. It
            // redraws the list and scrolls to the top after a refresh. The adapter is null after
            // onDestroy, so a late response does not touch it.
            if (merchantAdapter != null) {
                merchantAdapter.notifyDataSetChanged();
                if (isRefreshing) {
                    merchantListView.setSelection(0);
                }
            }
            // Clearing isRefreshing here stops later load-more pages from wiping the list. Setting
            // isLoading to true re-allows paging.
            isRefreshing = false;
            isLoading = true;// 可以再次加载
        }
    }

    private void showEmptyView(String message, int messageImgRes) {
        emptyDataView.show(message, messageImgRes);
        emptyDataView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for page 1 with the dialog shown. It is offered only while the list
                // is empty, so appending the result is enough.
                requestMerchants(0, 20, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        expandTabView.collapseTabs();// 收起面板
        // A pending request is cancelled only when the loading dialog is visible.
        if(LoadingDialog.isDialogShowing()){
            if(httpHandler!=null){
                httpHandler.cancel();
            }
            LoadingDialog.dismissDialog();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Nulling the adapter makes the finally block in handleMerchantPage skip the list update
        // for responses that arrive after the screen is gone.
        merchantAdapter = null;
        super.onDestroy();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            isLoading = false;
            // Restarts from page 1. isRefreshing makes the success callback clear the old rows
            // before the new ones are appended.
            pageNumber = 0;
            isRefreshing = true;
            requestMerchants(pageNumber, 20, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            isLoading = false;
            requestMerchants(pageNumber, 20, false);
        }
    }

    @Override
    public void onSearch(String searchKey) {
        String apiName = AppConstants.AXIS_URL;
        // A search sends the keyword with page and size 0, together with the current tab filters
        // and location. It is tagged as a search so the result goes to the overlay list.
        RequestParams params = QueueApplication.requestApi.searchMerchantsByLevel(0, 0, searchKey, typeId, brandId, "",
                districtId, categoryId, orderId, filterId, cityId, latitude, longitude,
                AppUtils.getUserId());
        sendRequest(apiName, params, requestTypeSearch, true);
    }

    @Override
    public void onDismissed() {
        // Shows the title search bar again, which onClick hid while the search overlay was open.
        titleSearchLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows a paged list of bookable merchant rooms fetched from the server, with keyword search,
 * area, price-sort and star filters. The room search and both config lookups all go through
 * sendRequest, which shows a loading dialog and posts to AppConstants.AXIS_URL with a
 * RoomListCallBack tagged by a request code; onSuccess routes the body to the matching parser.
 * Room results are added to roomList, which is shared with RoomListAdapter and changed in place. A
 * new search or filter sets refreshing, so the callback clears the list before parsing and
 * parseRoomList scrolls back to the top. pageIndex counts pages already loaded and grows only when
 * a non-empty page arrives; canLoad keeps pull-to-refresh and load-more from starting while one of
 * them is pending.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.adapter.AddressGridAdapter;
import com.gartania.android.queueup.adapter.ChooseItemAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.NewRoomInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.custview.XListView.XListViewListener;
import com.gartania.android.queueup.ui.room.adapter.RoomListAdapter;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.gartania.android.queueup.util.AppConstants;

public class NewRoomListActivity extends BaseActivity implements OnClickListener, XListViewListener {
    /**
     * Request codes handed to RoomListCallBack so onSuccess knows which parser gets the body; the
     * offsets keep the three values (1, 2, 3) distinct.
     */
    private static final int REQUEST_ROOMS = 1;
    private static final int REQUEST_PRICE= REQUEST_ROOMS + 1;
    private static final int REQUEST_STARS = REQUEST_ROOMS + 2;
    private LinearLayout backLayout;
    private LinearLayout areaLayout;
    private LinearLayout priceLayout;
    private XListView listView;
    EmptyDataView emptyDataView;
    PopupWindow areaPopup;
    PopupWindow pricePopup;
    private RoomListAdapter roomAdapter;
    AddressGridAdapter priceAdapter;
    AddressGridAdapter starAdapter;
    private TextView mapView;
    EditText searchEdit;
    //参数 //userId
    private long userId = 0;
    /**
     * Zero-based count of pages already loaded; loadRooms sends pageIndex + 1 as the server page,
     * so 0 asks for page 1.
     */
    int pageIndex = 0; // 分页号
    String keyword = ""; // 搜索词
    private String cityCode = "";
    String startDate = "";
    String endDate = "";
    private String latitude = "";
    private String longitude = "";
    String areaCode = ""; // 地区
    String sortOrder = "";
    String brandCode = "";
    String facilityCode = "";
    private String starFilter = "";
    /**
     * Cleared by onRefresh and onLoadMore, and set back in parseRoomList's finally block and in
     * onFailure for room requests.
     */
    private boolean canLoad = true;
    /**
     * Holds the "不限" entry that parsePriceConfigs puts at the head of priceConfigs.
     */
    ParaConfig defaultPriceConfig = null;
    /**
     * True when the next room response must replace the list rather than extend it; reset after
     * every parse.
     */
    boolean refreshing = false;
    /**
     * 房间列表
     */
    List<NewRoomInfo> roomList = new ArrayList<>();
    /**
     * 价格/星级列表
     */
    List<ParaConfig> priceConfigs = new ArrayList<>();
    /**
     * After a parse, index 0 of both lists is always the locally added "不限" entry, followed by the
     * server's entries.
     */
    List<ParaConfig> starConfigs = new ArrayList<>();
    // 地区列表
    Map<String,LinkedList<String>> areaMap = new HashMap<>();
    // 商圈列表
    Map<String,LinkedList<String>> subAreaMap = new HashMap<>();
    private int areaIndex = 0;
    private int subAreaIndex = 0;
    // 商圈
    SparseArray<LinkedList<String>> subValues = new SparseArray<>();
    SparseArray<LinkedList<String>> subDescs = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_room_list);
        // initViews must run first because it reads the city, dates and coordinates from the
        // intent, and loadRooms sends them.
        initViews();
        loadRooms(pageIndex);
        requestPriceTypes();
        requestStarTypes();
    }

    /**
     * 初始化布局
     */
    private void initViews(){
        emptyDataView = new EmptyDataView(this);
        backLayout = (LinearLayout) findViewById(R.id.new_room_list_back_ll);
        mapView = (TextView) findViewById(R.id.new_room_list_map);
        searchEdit = (EditText) findViewById(R.id.new_room_list_search_edt);
        listView = (XListView) findViewById(R.id.new_room_list_lstview);
        areaLayout = (LinearLayout) findViewById(R.id.new_room_list_area_ll);
        priceLayout = (LinearLayout) findViewById(R.id.new_room_list_price_ll);
        backLayout.setOnClickListener(this);
        mapView.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // 列表带有头部，位置需减一
                if(arg2 >= 1 && arg2 <= roomList.size()){
                    NewRoomInfo roomInfo = roomList.get(arg2 - 1);
                    Intent intent = new Intent(NewRoomListActivity.this, NewRoomDetailActivity.class);
                    intent.putExtra("merchantId", roomInfo.getMerchantId());
                    intent.putExtra("merchantName", roomInfo.getMerchantName());
                    intent.putExtra("lowRate", roomInfo.getMinPrice());
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    // The stay length is passed as a string built from the same dates that were
                    // used in the search.
                    intent.putExtra("days", String.valueOf(AppUtils.daysBetween(startDate, endDate)));
                    startActivity(intent);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // A new keyword restarts at page 0 with refreshing set, so the results replace
                    // the old rows instead of being appended.
                    keyword = searchEdit.getEditableText().toString();
                    pageIndex = 0;
                    refreshing = true;
                    loadRooms(pageIndex);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        roomAdapter = new RoomListAdapter(this, roomList);
        listView.setAdapter(roomAdapter);
        listView.setXListViewListener(this);
        // Both pull gestures stay off until parseRoomList receives a non-empty page and turns them
        // on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults of these fields.
        cityCode = getIntent().getStringExtra("cityCode");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        if(userInfo != null && userInfo.getUserId() != null){
            userId = userInfo.getUserId();
        }
    }

    /**
     * 价格区间
     */
    private void requestPriceTypes(){
        // The response is parsed by parsePriceConfigs and fills priceConfigs for the price grid.
        RequestParams params = QueueApplication.requestApi.queryParamsByType("PRICE_TYPE");
        sendRequest(AppConstants.AXIS_URL, params, REQUEST_PRICE);
    }

    private void requestStarTypes(){
        RequestParams params = QueueApplication.requestApi.queryParamsByTypeAndCity("MERCHANT_TYPE","1100");
        sendRequest(AppConstants.AXIS_URL, params, REQUEST_STARS);
    }

    /**
     * 加载房间信息
     * @param pageIndex
     */
    void loadRooms(int pageIndex){
        // The page size of 20 must match the size check in parseRoomList, which treats a shorter
        // page as the last one.
        RequestParams params = QueueApplication.requestApi.searchBookingMerchants(pageIndex + 1, 20, keyword, "", cityCode, areaCode, sortOrder,
                latitude,longitude,
                starFilter,brandCode,facilityCode,startDate,endDate,userId);
        sendRequest(AppConstants.AXIS_URL,params,REQUEST_ROOMS);
    }

    private void sendRequest(String url,RequestParams params,int requestCode){
        AppUtils.trace(getClass(), "connect to web server");
        // The dialog is dismissed in both onSuccess and onFailure, whichever request type
        // finishes.
        LoadingDialog.showDialog(this, true);
        RoomListCallBack callback = new RoomListCallBack(requestCode);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                callback);
    }

    /**
     * 解析价格配置信息
     * @param result
     */
    private void parsePriceConfigs(String result){
        // The list is cleared so that a repeated response replaces its entries rather than
        // duplicating them.
        if(priceConfigs != null){
            priceConfigs.clear();
        }
        String json = AppUtils.jsonStringField(result,"returnMsg");
        Type type = new TypeToken<List<ParaConfig>>(){}.getType();
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, which is why configs is checked
        // before being added.
        List<ParaConfig> configs = gson.fromJson(json,type);
        // A "不限" entry, selected by default, is put first, so the price click handler can map
        // position 0 to an empty sortOrder. With three ranges from the server, the grid shows four
        // items.
        ParaConfig config = new ParaConfig();
        config.setParamDesc("不限");
        config.setParamValue("");
        config.setParam1("");
        config.setSelect(true);
        defaultPriceConfig = config;
        priceConfigs.add(config);
        if(configs != null){
            priceConfigs.addAll(configs);
        }
    }

    private void parseStarConfigs(String result){
        if(starConfigs != null){
            starConfigs.clear();
        }
        String json = AppUtils.jsonStringField(result,"returnMsg");
        Type type = new TypeToken<List<ParaConfig>>(){}.getType();
        Gson gson = new Gson();
        List<ParaConfig> configs = gson.fromJson(json,type);
        // The "不限" star entry has an empty paramValue, and applyStarFilter skips such entries, so
        // selecting it adds nothing to the filter.
        ParaConfig config = new ParaConfig();
        config.setParamDesc("不限");
        config.setParamValue("");
        config.setSelect(true);
        starConfigs.add(config);
        if(configs != null){
            starConfigs.addAll(configs);
        }
    }

    /**
     * 解析房间列表
     * @param result
     * */
    private void parseRoomList(String result){
        // roomList has already been cleared by the callback on a refresh, so the empty checks
        // below show the empty view for a refresh and a toast for a load-more.
        try {
            emptyDataView.hide();
            String json = AppUtils.jsonStringField(result,"returnMsg");
            // An empty returnMsg means the server has no more rooms, so load-more is turned off.
            if (null == json || "".equals(json)) {
                // 数据读取完毕，不再读取
                listView.setPullLoadEnable(false);
                // An empty list gets the full-screen empty state with a retry action; otherwise
                // the loaded rows stay and only a toast is shown.
                if(roomList != null && roomList.isEmpty()){
                    showEmptyState(getString(R.string.no_find_shop), R.drawable.no_data);
                }else{
                    AppUtils.showShortToast(this, getString(R.string.no_find_shop));
                }
                return;
            }
            Type type = new TypeToken<List<NewRoomInfo>>(){}.getType();
            Gson gson = new Gson();
            List<NewRoomInfo> roomInfos = gson.fromJson(json,type);
            if(roomInfos != null && !roomInfos.isEmpty()){
                // 加载更多情况下，需要根据 pageIndex +1;
                pageIndex += 1;
                listView.setPullRefreshEnable(true);
                // 数据读取完毕，不再读取
                if (roomInfos.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if(roomList != null){
                    roomList.addAll(roomInfos);
                }
            }else{
                // 数据读取完毕，不再读取
                if(roomList != null && roomList.isEmpty()){
                    showEmptyState(getString(R.string.no_find_shop), R.drawable.no_data);
                }else{
                    AppUtils.showShortToast(this, getString(R.string.no_find_shop));
                }
                listView.setPullLoadEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showEmptyState(getString(R.string.connection_server_fail),
                    R.drawable.no_data);
            return;
        }  finally{
            // The adapter is notified for every outcome. Jumping to position 0 only on a refresh
            // keeps the scroll position during load-more.
            if(roomAdapter != null){
                roomAdapter.notifyDataSetChanged();
                if(refreshing){
                    listView.setSelection(0);
                }
            }
            refreshing = false;
            // Setting canLoad back lets the next pull-to-refresh or load-more proceed.
            canLoad = true;
        }
    }

    /**
     * 显示空状态
     * @param msg
     * @param icon
     */
    private void showEmptyState(String msg,int icon){
        // The retry listener is set again on each call and always reloads from the first page as a
        // refresh.
        emptyDataView.show(msg, icon);
        emptyDataView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                refreshing = true;
                loadRooms(pageIndex);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts from page 0 with refreshing set, so the callback clears the old rows before the
        // new first page is added.
        if(canLoad){
            canLoad = false;
            pageIndex = 0;
            refreshing = true;
            loadRooms(pageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        if(canLoad){
            canLoad = false;
            // pageIndex already counts the loaded pages, so it is passed unchanged to fetch the
            // next one.
            loadRooms(pageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_room_list_back_ll:
                AppUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.new_room_list_area_ll:
                showAreaPopup();
                break;
            case R.id.new_room_list_price_ll:
                showPricePopup();
                break;
            case R.id.price_window_confirm_btn:
                if(pricePopup != null){
                    pricePopup.dismiss();
                }
                // starFilter is emptied first because applyStarFilter appends to it.
                starFilter = "";
                applyStarFilter();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the paramValue of every selected star entry with commas, skipping empty values, then
     * drops the trailing comma. Selected values "3" and "5" give "3,5," and then "3,5"; no
     * selection gives "".
     */
    private void applyStarFilter(){
        for(ParaConfig config : starConfigs){
            if(config.isSelect() && !"".equals(config.getParamValue())){
                starFilter += (config.getParamValue() + ",");
            }
        }
        if(starFilter.endsWith(",")){
            starFilter = starFilter.substring(0,starFilter.length() -1);
        }
        pageIndex = 0;
        refreshing = true;
        loadRooms(pageIndex);
    }

    private void showPricePopup(){
        // The popup and its grids are built on first use only and reused afterwards; the grids
        // read the shared priceConfigs and starConfigs lists.
        if(pricePopup == null){
            View view = LayoutInflater.from(this).inflate(R.layout.new_room_price_window, null);
            GridView priceGridView = (GridView) view.findViewById(R.id.price_window_price_gv);
            GridView starGridView = (GridView) view.findViewById(R.id.price_window_stars_gv);
            Button confirmBtn = (Button) view.findViewById(R.id.price_window_confirm_btn);
            confirmBtn.setOnClickListener(this);
            priceAdapter = new AddressGridAdapter(this, priceConfigs);
            priceGridView.setAdapter(priceAdapter);

            starAdapter = new AddressGridAdapter(this, starConfigs);
            starGridView.setAdapter(starAdapter);

            priceGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ParaConfig tmp = (ParaConfig) priceAdapter.getItem(i);
                    // Tapping the item that is already selected does nothing; otherwise the
                    // selection moves and the list reloads right away while the popup stays open.
                    if(tmp.isSelect()){
                        return;
                    }else{
                        priceAdapter.updateSelect(i);
                        priceAdapter.notifyDataSetInvalidated();
                    }
                    pageIndex = 0;
                    refreshing = true;
                    // Position 0 is the "不限" entry, which clears the sort; any other position sets
                    // sortOrder to "EP1" followed by that entry's paramValue.
                    if(i == 0){
                        sortOrder = "";
                    }else{
                        sortOrder = "EP1"+ tmp.getParamValue();
                    }
                    loadRooms(pageIndex);
                }
            });

            starGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Star items only toggle here; nothing is sent until the confirm button calls
                    // applyStarFilter.
                    ParaConfig tmp = (ParaConfig) starAdapter.getItem(i);
                    if(tmp.isSelect()){
                        tmp.setSelect(false);
                    }else{
                        tmp.setSelect(true);
                    }
                    starAdapter.notifyDataSetInvalidated();
                }
            });
            // A click that reaches the popup's root view closes the popup without applying the
            // star filter.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pricePopup != null){
                        pricePopup.dismiss();
                    }
                }
            });
            pricePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            pricePopup.setFocusable(true);
            pricePopup.setOutsideTouchable(false);
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // Both popups open below backLayout, shifted 30 pixels down.
        pricePopup.showAsDropDown(backLayout,0,30);
    }

    private void showAreaPopup(){
        if(areaPopup == null){
            View view = LayoutInflater.from(this).inflate(R.layout.new_room_area_window, null);
            ListView listView2 = (ListView) view.findViewById(R.id.listView);
            ListView listView3 = (ListView) view.findViewById(R.id.listView2);
            // The area tree comes from the cached area config, not from a request; it is parsed
            // once, when the popup is first built.
            String area = AppUtils.getAreaConfig();
            ReturnMsg msg = AppUtils.fromJson(area, ReturnMsg.class);
            List<ParaConfig> strings = msg.getReturnMsg();
            LinkedList<String> list1 = new LinkedList<String>();
            LinkedList<String> list2 = new LinkedList<String>();
            int count = strings.size();
            // For district i, its code and name go into list1 and list2 at position i, and its
            // sub-areas' values and descriptions go into subValues and subDescs under key i. A
            // district at position 2 with four sub-areas gets four entries under key 2.
            for(int i = 0; i < count; i ++){
                ParaConfig config = strings.get(i);
                List<ParaConfig> subParams = config.getSubList();
                int num = subParams.size();
                list1.add(config.getInsideCode());
                list2.add(config.getDistrictName());
                LinkedList<String> paramValues = new LinkedList<String>();
                LinkedList<String> paramDescs = new LinkedList<String>();
                for(int j = 0; j < num; j++){
                    ParaConfig subParam = subParams.get(j);
                    paramValues.add(subParam.getParamValue());
                    paramDescs.add(subParam.getParamDesc());
                }
                subValues.put(i, paramValues);
                subDescs.put(i, paramDescs);
            }
            areaMap.put("paramValue", list1);
            areaMap.put("paramDesc", list2);

            ChooseItemAdapter areaAdapter = new ChooseItemAdapter(this,areaMap, R.color.white, R.drawable.choose_eara_item_selector);
            areaAdapter.setTextSize(17F);
            listView2.setAdapter(areaAdapter);

            // The right-hand list starts out bound to the empty subAreaMap and shows rows once a
            // district with sub-areas is chosen.
            final ChooseItemAdapter plateAdapter = new ChooseItemAdapter(this,subAreaMap, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
            plateAdapter.setTextSize(15F);
            plateAdapter.setSelectedPositionQuietly(subAreaIndex);
            listView3.setAdapter(plateAdapter);

            plateAdapter.setOnItemClickListener(new ChooseItemAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index,String paramValue) {
                    // Choosing a sub-area uses its value as the area code, closes the popup and
                    // reloads from page 0.
                    areaCode = paramValue;
                    areaPopup.dismiss();
                    pageIndex = 0;
                    refreshing = true;
                    loadRooms(pageIndex);
                }
            });

            areaAdapter.setOnItemClickListener(new ChooseItemAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index,String paramValue) {
                    areaIndex = index;
                    LinkedList<String> pValue = subValues.get(index);
                    LinkedList<String> pDesc = subDescs.get(index);
                    // A district with sub-areas only fills the right-hand list and waits for a
                    // sub-area choice; a district without sub-areas is applied directly, using its
                    // own code as the area code.
                    if(!pValue.isEmpty()){
                        // The puts change the same map object that plateAdapter was built with,
                        // and the invalidate call then redraws the right-hand list.
                        subAreaMap.put("paramValue",pValue);
                        subAreaMap.put("paramDesc", pDesc);
                        subAreaIndex = 0;
                        plateAdapter.notifyDataSetInvalidated();
                    }else{
                        subAreaMap.clear();
                        plateAdapter.notifyDataSetInvalidated();
                        areaCode = paramValue;
                        areaPopup.dismiss();
                        pageIndex = 0;
                        refreshing = true;
                        loadRooms(pageIndex);
                    }
                }
            });
            areaPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(false);
            areaPopup.setBackgroundDrawable(new BitmapDrawable());

        }
        areaPopup.showAsDropDown(backLayout,0,30);
    }
    /**
     * 网络请求回调
     * */
    class RoomListCallBack extends RequestCallBack<String> {
        /**
         * Holds one of the REQUEST_* codes given to sendRequest.
         */
        private int pageType;
        public RoomListCallBack(int pageType){
            this.pageType = pageType;
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(getClass(), "result=" + responseInfo.result);
            LoadingDialog.dismissDialog();
            switch (pageType) {
                case REQUEST_ROOMS:
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // Rows are cleared only on a refresh and before parsing, so a refresh replaces
                    // the list and a load-more appends to it.
                    if(refreshing && roomList != null){
                        roomList.clear();
                    }
                    parseRoomList(responseInfo.result);
                    break;
                case REQUEST_PRICE:
                    parsePriceConfigs(responseInfo.result);
                    break;
                case REQUEST_STARS:
                    parseStarConfigs(responseInfo.result);
                    break;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            AppUtils.trace(getClass(), "onFailure = "+msg+",error="+error);
            // A failed config request only closes the dialog, and the price or star lists keep
            // their earlier content.
            if(pageType != REQUEST_ROOMS){
                LoadingDialog.dismissDialog();
                return;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            // canLoad is set back so the user can pull again after a failed room request.
            canLoad = true;
            listView.setPullLoadEnable(false);
            LoadingDialog.dismissDialog();
            emptyDataView.hide();
            // With no rows, the empty state with its retry action is shown; otherwise the rows
            // stay, load-more is turned back on, and a timeout toast is shown.
            if(roomList != null && roomList.isEmpty()){
                showEmptyState(null, 0);
            }else{
                listView.setPullLoadEnable(true);
                AppUtils.showShortToast(NewRoomListActivity.this,
                        getString(R.string.time_out));
            }
        }
    }
}

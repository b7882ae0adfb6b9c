/*
 * Shows the signed-in user's room orders in a paged list that is fetched by POST to AXIS_URL.
 * loadOrders builds the query and sendRequest sends it with a RoomOrderCallback. On success the
 * callback passes the body to handleOrderResponse, which parses the "returnMsg" field, merges rows
 * into the shared orders list and advances the page field only when a non-empty page arrives. A
 * child screen opened with request code 100 reports a changed order state through
 * onActivityResult, which updates one row in place. When the screen is started with
 * backToSellDetail, back navigation goes to the merchant screen named in the launching intent.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.adapter.MyOrderAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.ui.room.MerchantRoomListActivity;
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

public class MyRoomOrderActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView titleView;
    private XListView listView;
    private HttpHandler<String> httpHandler;
    private MyOrderAdapter orderAdapter;
    /**
     * Page size is initialPage * 20, which is 20 rows per request; the same product decides
     * whether another page may exist.
     */
    private final int initialPage = 1;
    /**
     * Number of pages already loaded; while it is 0, the next non-empty response replaces the list
     * instead of appending to it. Only handleOrderResponse advances it, and refresh paths reset it
     * to 0.
     */
    Integer page = 0;
    List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
    /**
     * The child order screen must be launched with this request code for onActivityResult to apply
     * its result.
     */
    private final int requestCode = 100;
    /**
     * Position and row view of the order that was opened; onActivityResult indexes orders and the
     * row with these, so they must point at a valid row when the child returns.
     */
    int selectedPosition = -1;
    View selectedView = null;

    private boolean backToSellDetail = false;
    /**
     * Picks the back target in navigateBack: 3 means the room list, and any other value means the
     * seller detail page; the default is 1.
     */
    private int intentFlag = 1;
    private long merchantId;
    private String merchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list_main);
        initView();
    }

    long userId;

    EmptyDataView statusDialog;

    private void initView() {

        backToSellDetail = getIntent().getBooleanExtra("backToSellDetail", false);
        intentFlag = getIntent().getIntExtra("intentFlag", 1);
        merchantId = getIntent().getLongExtra("merchant_id", 0);
        merchantName = getIntent().getStringExtra("merchant_name");
        statusDialog = new EmptyDataView(this);
        titleView = (TextView) findViewById(R.id.header_title_show);
        titleView.setText("客房订单列表");
        listView = (XListView) findViewById(R.id.my_order_listview);
        orderAdapter = new MyOrderAdapter(this, orders);
        listView.setAdapter(orderAdapter);
        listView.setXListViewListener(this);
        // Both pull gestures start disabled; handleOrderResponse turns them on once a non-empty
        // page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        // With no user id, no request is sent, and neither the list nor the empty view is filled.
        if (userInfo != null && userInfo.getUserId() != null) {
            userId = userInfo.getUserId();
            LoadingDialog.showDialog(this, true);
            loadOrders(userId, page);
        }
        listView.setOnItemClickListener(new RoomOrderItemClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean needRefresh = intent.getBooleanExtra("needRefresh", false);
        if (needRefresh) {
            page = 0;
            loadOrders(userId, page);
        }
        super.onNewIntent(intent);
    }

    /**
     * The parameter shadows the page field, so the increment only changes the request: with the
     * field at 0 it asks for page 1, and with the field at 1 it asks for page 2. It always queries
     * type "ROOM" with an empty state.
     */
    void loadOrders(long userid, Integer page) {
        page = page + 1;
        String state = "";
        RequestParams params = QueueApplication.requestApi.queryOrders(userid, page, initialPage * 20, state, "ROOM");
        sendRequest(params, 1);
    }

    /**
     * The callback's onSuccess handles only type 1; for any other type, a success only dismisses
     * the loading dialog.
     */
    private void sendRequest(RequestParams params, int type) {
        AppUtils.trace(getClass(), "connect to web server");
        RoomOrderCallback callback = new RoomOrderCallback(type);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
    }

    /**
     * Each call re-attaches the retry listener, so tapping retry on the empty view goes through
     * RoomOrderRefreshListener.
     */
    private void showEmptyView(String txt, int imgId) {
        statusDialog.show(txt, imgId);
        statusDialog.setRetryListener(new RoomOrderRefreshListener(this));
    }

    class RoomOrderCallback extends RequestCallBack<String> {

        private int requestType;

        public RoomOrderCallback(int type) {
            requestType = type;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LoadingDialog.dismissDialog();
            statusDialog.hide();
            listView.stopRefresh();
            listView.stopLoadMore();
            if (orders == null || orders.size() == 0) {
                showEmptyView(null, 0);
            } else {
                listView.setPullLoadEnable(true);
                AppUtils.showShortToast(MyRoomOrderActivity.this, getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            LoadingDialog.dismissDialog();
            switch (requestType) {
                case 1:
                    AppUtils.trace(getClass(), "onSuccess = " + info.result);
                    handleOrderResponse(info.result);
                    break;
            }
        }
    }

    /**
     * A missing, empty or literal "null" returnMsg and an empty parsed list both count as no data.
     * Either one shows the empty view when nothing is listed yet, or a toast otherwise, and
     * disables load-more; a non-empty list is merged and advances page.
     */
    private void handleOrderResponse(String result) {
        statusDialog.hide();
        listView.stopRefresh();
        listView.stopLoadMore();
        String json = AppUtils.jsonStringField(result, "returnMsg");
        if (json == null || "".equals(json) || "null".equals(json)) {
            if (orders.size() == 0) {
                listView.setVisibility(View.GONE);
                showEmptyView(getString(R.string.no_order_data), R.drawable.no_data);
            } else {
                AppUtils.showShortToast(this, getString(R.string.no_order_data));
            }

            listView.setPullLoadEnable(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            // The Type from RoomOrderListType tells Gson the element type of the list it builds.
            Type listType = new RoomOrderListType(this).getType();
            Gson gson = new Gson();
            List<MyOrderInfo> tempList = gson.fromJson(json, listType);
            if (tempList == null || tempList.isEmpty()) {
                listView.setPullLoadEnable(false);

                if (orders == null || orders.size() == 0) {
                    listView.setVisibility(View.GONE);
                    showEmptyView(getString(R.string.no_order_data), R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(MyRoomOrderActivity.this, getString(R.string.no_order_data));
                }
            } else {
                // Clearing here, rather than in onRefresh, keeps the old rows visible until
                // replacement data has arrived.
                if (page == 0 && orders != null) {
                    orders.clear();
                }
                page = page + 1;
                listView.setPullRefreshEnable(true);
                // A short page means no more data: 13 rows is below 20 and disables load-more,
                // while exactly 20 keeps it on.
                if (tempList.size() < initialPage * 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                orders.addAll(tempList);
            }
        }
        // Runs on every path, so the adapter reflects whichever change was made above.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int childRequestCode, int resultCode, Intent data) {
        // Only results from the screen launched with requestCode that finished with RESULT_OK are
        // handled.
        if (childRequestCode == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String state = data.getStringExtra("state");
                String orderState = data.getStringExtra("orderState");

                // Updates the model and redraws the row's merchant-name text directly, without
                // notifying the adapter.
                String merchantName = orders.get(selectedPosition).getMerchantName();
                orders.get(selectedPosition).setState(state);
                orders.get(selectedPosition).setOrderState(orderState);
                // For states "P" and "MDP" the bracketed state is drawn in red. With name "Inn"
                // and orderState "Paid", value is "Inn [Paid]", start is 4 + 1 = 5 and end is 9,
                // so the span covers "Paid".
                if ("P".equals(state) || "MDP".equals(state)) {
                    TextView itemTxtView = (TextView) selectedView.findViewById(R.id.my_order_item_merchant_name);
                    String value = merchantName + " [" + orderState + "]";
                    SpannableStringBuilder stateStr = new SpannableStringBuilder(value);
                    int start = value.indexOf("[") + 1;
                    int end = value.lastIndexOf("]");
                    stateStr.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    itemTxtView.setText(stateStr);
                } else {
                    TextView itemTxtView = (TextView) selectedView.findViewById(R.id.my_order_item_merchant_name);
                    String value = merchantName + " [" + orderState + "]";
                    itemTxtView.setText(value);
                }
            } else {
                // When no data comes back, the list reloads from page 0 only if the global
                // AppConstants.initialized flag is set; the flag is cleared first so the reload
                // runs once.
                if (AppConstants.initialized) {
                    AppConstants.initialized = false;
                    LoadingDialog.showDialog(this, true);
                    page = 0;
                    loadOrders(userId, page);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only resets the counter; the old rows are dropped when the first new page arrives.
        page = 0;
        loadOrders(userId, page);
    }

    @Override
    public void onLoadMore() {
        // Requests page + 1, the page after the last one loaded.
        loadOrders(userId, page);
    }


    /**
     * 返回上一页；
     *
     * @param v View
     */
    @Override
    public void finish(View v) {
        // When the screen is opened with backToSellDetail, both the header back action and the
        // system back key go through navigateBack.
        if (backToSellDetail) {
            this.navigateBack();
        } else {
            super.finish(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (backToSellDetail) {
            this.navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    private void navigateBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The room list gets no extras; the seller detail page gets the merchant id and name taken
        // from the launching intent.
        if (intentFlag == 3) {
            intent.setClass(this, MerchantRoomListActivity.class);
        } else {
            intent.setClass(this, SellerDetailActivity.class);
            bundle.putLong("merchantId", merchantId);
            bundle.putString("merchantName", merchantName);
        }
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of the
        // target and hands it this intent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}

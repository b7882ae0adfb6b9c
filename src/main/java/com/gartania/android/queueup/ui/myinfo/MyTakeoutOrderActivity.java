/*
 * Shows the signed-in user's takeaway orders as a paged list of 20 rows per page. initView reads
 * the navigation extras and, when a user id exists, calls loadPage for the first page. loadPage
 * and sendRequest post the query, and OrderRequestCallback passes the reply to parseOrders, which
 * appends rows and decides whether pull-to-load-more stays on. The shared pageIndex counts pages
 * already appended, so a refresh resets it to 0 and load-more reuses it to request the next page.
 * A result from the order screen patches one row in place, and back navigation can jump to the
 * seller or takeaway list screen instead of just closing.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.gartania.android.queueup.ui.outside.TakeOutListActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖订单列表Activity
 *
 */
public class MyTakeoutOrderActivity extends BaseActivity implements XListView.IXListViewListener{
    private MyOrderAdapter adapter;
    private XListView listView;
    private HttpHandler<String> httpHandler;
    private final int initialPage = 1;
    /**
     * Number of pages appended so far. loadPage requests page pageIndex + 1, and only parseOrders
     * increments it, after a non-empty page arrives.
     */
    Integer pageIndex = 0;
    List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
    /**
     * 数据为空或加载失败时显示的提示
     */

    EmptyDataView loadingDialog;
    /**
     * Set in initView only when the current user has an id; the later reloads in onNewIntent,
     * onRefresh and onActivityResult reuse it.
     */
    long userId;


    private final int requestCode = 100;
    /**
     * Row index and row view that onActivityResult patches; both must already point at the tapped
     * row before a result with request code 100 arrives.
     */
    int selectedPosition = -1;
    View selectedView = null;
    private TextView titleView;
    private long merchantId;
    private String  merchantName;


    /**
     * When true, both the back key and the header finish button go through navigateBack instead of
     * closing normally.
     */
    private boolean backToSeller = false;
    /**
     * Chooses the navigateBack target: 5 returns to the takeaway list, and any other value returns
     * to the seller detail screen; it defaults to 1.
     */
    private int intentFlag=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list_main);
        initView();
    }


    private void initView() {
        backToSeller = getIntent().getBooleanExtra("backToSellDetail", false);
        intentFlag = getIntent().getIntExtra("intentFlag", 1);
        // The merchant id and name are used only by navigateBack, to reopen the seller detail
        // screen; the id defaults to 0 when the extra is absent.
        merchantId = getIntent().getLongExtra("merchant_id", 0l);
        merchantName = getIntent().getStringExtra("merchant_name");

        loadingDialog = new EmptyDataView(this);
        titleView = (TextView) findViewById(R.id.header_title_show);
        titleView.setText("外卖订单列表");
        listView = (XListView) findViewById(R.id.my_order_listview);
        adapter = new MyOrderAdapter(this, orders, true);
        listView.setAdapter(adapter);
        // Both pull gestures start off, and parseOrders turns them on only after a page of orders
        // arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        pageIndex = 0;
        if (userInfo != null) {
            if (userInfo.getUserId() != null) {
                userId = userInfo.getUserId();
                // OrderRequestCallback dismisses this dialog on both success and failure.
                LoadingDialog.showDialog(this, true);
                loadPage(userId, pageIndex);
            }
        }
        listView.setOnItemClickListener(new MyTakeoutOrderItemClickListener(MyTakeoutOrderActivity.this));


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent carrying needRefresh restarts from the first page; the pageIndex == 0
        // check in onSuccess then clears the old rows before the new page is parsed.
        if(intent.getBooleanExtra("needRefresh", false)){
            LoadingDialog.showDialog(this, true);
            pageIndex = 0;
            loadPage(userId, pageIndex);

        }
        super.onNewIntent(intent);
    }

    void loadPage(long userId, Integer pagedIndex) {

        // Converts the zero-based count of loaded pages to the server's one-based page number. For
        // example, pageIndex 2 after two full pages requests page 3 with size 20, filtered to
        // TAKEAWAY orders.
        Integer page = pagedIndex + 1;
        RequestParams params = QueueApplication.requestApi.queryOrders(userId, page, 20,"","TAKEAWAY");
        sendRequest(params, 1);
    }


    private void sendRequest(RequestParams params, int requestType) {
        AppUtils.trace(this.getClass(), "connect to web server");

        RequestCallBack<String> callBack = new OrderRequestCallback(requestType);
        // The reply arrives later on OrderRequestCallback with request type 1.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    private void showTip(String msg, int drawableId) {
        loadingDialog.show(msg, drawableId);
        // The retry listener is attached again each time the tip is shown.
        loadingDialog.setRetryListener(new MyTakeoutOrderRefreshClickListener(MyTakeoutOrderActivity.this));
    }

    private void parseOrders(String data) {
        loadingDialog.hide();
        String orderArray = null;
        try {
            JSONObject jsonObj = new JSONObject(data);
            // The reply must carry a returnMsg array; if the JSON cannot be read, orderArray stays
            // null and the reply is treated as having no data.
            orderArray = jsonObj.getJSONArray("returnMsg").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no usable array, load-more is switched off, and the empty tip replaces the list
        // only when nothing was loaded before; existing rows stay visible.
        if(orderArray == null || "".equals(orderArray) || "null".equals(orderArray)) {
            listView.setPullLoadEnable(false);
            if(orders == null || orders.size() == 0){
                listView.setVisibility(View.GONE);
                showTip(getResources().getString(R.string.no_order_data),R.drawable.no_data);
                listView.setPullRefreshEnable(false);
            }

        }else{
            listView.setVisibility(View.VISIBLE);
            Type tp = new MyTakeoutOrderListType(MyTakeoutOrderActivity.this).getType();
            List<MyOrderInfo> myOrderInfos = null;
            Gson gson = new Gson();
            myOrderInfos = gson.fromJson(orderArray, tp);
            // An empty page after earlier pages marks the end of the data, so only a toast is
            // shown.
            if (myOrderInfos == null || myOrderInfos.isEmpty()) {
                listView.setPullLoadEnable(false);
                if(orders == null || orders.size() == 0){
                    listView.setVisibility(View.GONE);
                    showTip(getResources().getString(R.string.no_order_data),R.drawable.no_data);
                }else {
                    AppUtils.showShortToast(MyTakeoutOrderActivity.this, getResources().getString(R.string. no_order_data));
                }
            } else {
                // The page counts only when it has rows, so a later load-more after an empty reply
                // asks for the same page again.
                pageIndex++;
                listView.setPullRefreshEnable(true);
                // A full page of 20 means more orders may exist. For example, 20 rows keep
                // load-more on, while 7 rows turn it off.
                if(myOrderInfos.size() < 20){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }

                orders.addAll(myOrderInfos);
            }
        }
        // Runs on every path, so the adapter also reflects the clear done in onSuccess when the
        // parsed page turns out empty.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The literal 100 matches the requestCode field, which the parameter of the same name
        // hides here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                String stateInt = data.getStringExtra("state");
                String orderState = data.getStringExtra("orderState");
                // The merchant name is read before the state is updated, so the row title becomes
                // the name followed by the new state in brackets.
                String temp = orders.get(selectedPosition).getMerchantName();
                orders.get(selectedPosition).setState(stateInt);
                orders.get(selectedPosition).setOrderState(orderState);
                TextView myOrderItemMerchantName = (TextView) selectedView.findViewById(R.id.my_order_item_merchant_name);
                temp = temp + " [" + orderState+"]";
                if("P".equals(stateInt) || "MDP".equals(stateInt)){
                    SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
                    // Only the text between the brackets is coloured. For "Shop [Paid]", start is
                    // 6 and end is 10, so red covers "Paid". Only the states "P" and "MDP" get
                    // this highlight.
                    int startIndex = temp.indexOf("[") + 1;
                    int endIndex = temp.lastIndexOf("]");

                    ForegroundColorSpan flashSpan = new ForegroundColorSpan(Color.RED);
                    ssb.setSpan(flashSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    myOrderItemMerchantName.setText(ssb);
                }else{
                    myOrderItemMerchantName.setText(temp);
                }

            } else {
                // A result without data reloads from the first page only while
                // AppConstants.initialized is set, and clearing the flag limits this to one reload
                // each time it is set.
                if (AppConstants.initialized) {
                    AppConstants.initialized = false;
                    LoadingDialog.showDialog(this, true);
                    pageIndex = 0;
                    loadPage(userId, pageIndex);
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1. The old rows are cleared in onSuccess when the reply
        // arrives, so they stay visible while the request runs.
        pageIndex = 0;
        loadPage(userId, pageIndex);

    }

    @Override
    public void onLoadMore() {
        // Passes the current pageIndex so the request follows the last appended page.
        loadPage(userId, pageIndex);
    }


    /**
     * Handles replies to order queries, where request type 1 is the only case. Both outcomes
     * dismiss the loading dialog and stop the list's refresh and load animations.
     */
    class OrderRequestCallback extends RequestCallBack<String> {
        private int requestType;

        public OrderRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            // With nothing loaded, both pulls are disabled and the retry tip covers the screen.
            // Otherwise the rows stay, load-more is turned on so the user can retry, and a timeout
            // toast is shown.
            if (orders == null || orders.size() == 0) {
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                showTip(null, 0);
            }else {
                listView.setPullLoadEnable(true);
                AppUtils.showShortToast(MyTakeoutOrderActivity.this, MyTakeoutOrderActivity.this.getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (requestType) {
                case 1:
                    AppUtils.trace(this.getClass(), "onSuccess = " + responseInfo.result);
                    // Clearing here, rather than before the request, keeps the current rows
                    // visible until a first-page reply arrives.
                    if (pageIndex == 0 && orders != null) {
                        orders.clear();
                    }
                    parseOrders(responseInfo.result);
                    break;
            }
        }
    }

    @Override
    public void finish(View view) {
        if (backToSeller) {
            navigateBack();
        } else
            super.finish(view);
    }


    @Override
    public void onBackPressed() {
        if (backToSeller) {
            navigateBack();
        } else
            super.onBackPressed();
    }

    /**
     * SINGLE_TOP plus CLEAR_TOP reuse an existing instance of the target in the task and drop the
     * screens above it, and then this activity finishes. Only the seller detail target receives
     * merchantId and merchantName.
     */
    private void navigateBack() {
        Intent intentMain = new Intent();
        Bundle bundle = new Bundle();
        if(intentFlag==5)
        {
            intentMain.setClass(this, TakeOutListActivity.class);

        }
        else
        {
            intentMain.setClass(this, SellerDetailActivity.class);


            bundle.putLong("merchantId", merchantId);
            bundle.putString("merchantName", merchantName);
        }

        intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.putExtras(bundle);
        startActivity(intentMain);
        finish();
    }

}

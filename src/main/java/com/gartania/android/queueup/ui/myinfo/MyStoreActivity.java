/*
 * Lists the merchants the current user has saved, loading 20 at a time by POST to AXIS_URL, and
 * removes an entry when a cancel succeeds. loadStores builds a page query, and sendRequest shows
 * the loading dialog and sends it with a StoreCallback tagged loadType or cancelType. A successful
 * load goes to handleStoreResponse, which appends to the shared stores list and advances page. A
 * successful cancel removes the row the adapter marks as selected. The empty view, with its retry
 * listener, appears whenever nothing is listed.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MyStoreAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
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

import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class MyStoreActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView titleView;
    private XListView listView;
    private HttpHandler<String> httpHandler;
    private MyStoreAdapter storeAdapter;

    List<MerchantInfo> stores = new ArrayList<MerchantInfo>();

    EmptyDataView statusDialog;

    /**
     * Tags that decide how StoreCallback.onSuccess treats a response; cancelType and sendRequest
     * are both public.
     */
    private final int loadType = 1;
    public final int cancelType = 2;


    /**
     * Number of pages loaded so far; the next request asks for page + 1.
     */
    int page = 0;

    /**
     * Stays -1 when no user id is available, and the first load is still sent with that value.
     */
    long userId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_my_store_main);
        initView();
    }

    private void initView() {
        // Any exception during setup is only printed, so the screen may be left partly set up.
        try {
            statusDialog = new EmptyDataView(this);
            listView = (XListView) findViewById(R.id.my_info_store_lstview);
            if (AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
                userId = AppUtils.getCurrentUserInfo().getUserId();
            }
            page = 0;

            // The adapter shares the stores list, so changes to the list show after
            // notifyDataSetChanged.
            storeAdapter = new MyStoreAdapter(this, stores, this.dialogHelper);
            listView.setAdapter(storeAdapter);
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);

            listView.setXListViewListener(this);

            loadStores(userId, page);

            titleView = (TextView) findViewById(R.id.header_title_show);
            titleView.setText("商户收藏");
            listView.setOnItemClickListener(new MyStoreItemClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的商户
     *
     * @param page Integer
     */
    void loadStores(long userid, Integer page) {
        // The parameter shadows the field, so only the request sees the increment: a field value
        // of 0 requests page 1, and 1 requests page 2. The page size is 20.
        page = page + 1;
        RequestParams params = QueueApplication.requestApi.queryUserMerchantList(userid, page, 20);
        sendRequest(params, loadType);
    }

    public void sendRequest(RequestParams params, int type) {
        AppUtils.trace(getClass(), "connect to web server");
        // Every request, cancels included, shows the loading dialog; both callback paths dismiss
        // it.
        LoadingDialog.showDialog(this, true);
        StoreCallback callback = new StoreCallback(type);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
    }

    private void showEmptyView(String txt, int imgId) {
        statusDialog.show(txt, imgId);
        statusDialog.setRetryListener(new MyStoreRefreshClickListener(this));
    }

    class StoreCallback extends RequestCallBack<String> {
        private int requestType;

        public StoreCallback(int type) {
            requestType = type;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            listView.stopLoadMore();
            if (stores == null || stores.size() == 0) {
                showEmptyView(null, 0);
            } else {
                AppUtils.showShortToast(MyStoreActivity.this, getResources().getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            try {
                LoadingDialog.dismissDialog();
                AppUtils.trace(getClass(), "onSuccess = " + info.result);
                switch (requestType) {
                    case loadType:
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        handleStoreResponse(info.result);
                        break;
                    case cancelType:
                        // Boolean.valueOf returns true only for "true", in any letter case, so any
                        // other reply counts as a failed cancel.
                        Boolean isCancelSuc = Boolean.valueOf(AppUtils.jsonStringField(info.result, "returnMsg").trim());

                        if (isCancelSuc) {
                            AppUtils.showShortToast(MyStoreActivity.this, "取消成功");
                            // The row removed is the one the adapter recorded as selected, and
                            // that position must still be a valid index into stores.
                            int position = storeAdapter.getSelectedPosition();

                            stores.remove(position);

                            if (storeAdapter != null) {
                                storeAdapter.notifyDataSetChanged();
                            }

                            // Removing the last saved merchant switches the screen to the empty
                            // view.
                            if (stores.size() == 0) {
                                showEmptyView(getResources().getString(R.string.no_merchant_store), R.drawable.no_data);
                            }
                        } else {
                            AppUtils.showShortToast(MyStoreActivity.this, "取消失败");
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing ReturnMsg or merchant list counts as no data. It shows the empty view when nothing
     * is listed yet, or a toast otherwise, and leaves page and the load-more state unchanged.
     */
    private void handleStoreResponse(String result) {
        try {

            statusDialog.hide();
            ReturnMsg reData = AppUtils.fromJson(AppUtils.jsonStringField(result, "returnMsg"), ReturnMsg.class);
            if (reData == null || reData.getMerchantList() == null) {

                if (stores == null || stores.size() == 0) {
                    showEmptyView(getResources().getString(R.string.no_merchant_store), R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(this, getResources().getString(R.string.no_merchant_store));
                }
            } else {
                page++;

                // Fewer than 20 entries marks the last page: 7 disables load-more, while 20 keeps
                // it on.
                if (reData.getMerchantList().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                stores.addAll(reData.getMerchantList());
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Rows are cleared before the request is sent, so the list is empty while it runs, and a
        // failure then shows the empty view.
        page = 0;
        stores.clear();
        this.loadStores(userId, page);
    }

    @Override
    public void onLoadMore() {
        // Continues with page + 1.
        this.loadStores(userId, page);
    }
}

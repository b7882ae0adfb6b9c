/*
 * Loads the current account's vouchers once on creation and shows them in an expandable list with
 * both pull gestures off. requestVouchers builds the account-bill query, and sendRequest posts it
 * behind a loading dialog. VouchersRequestCallback then either fills the shared vouchers list or
 * shows an EmptyDataView tip with a retry listener. Group expand and collapse events go to
 * separate listener objects.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.VouchersAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyVouchers;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XExpandableListView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.gartania.android.queueup.util.AppConstants;

public class MyVouchersActivity extends BaseActivity {
    private TextView titleView;
    private LinearLayout container;
    private XExpandableListView expandableList;
    private VouchersAdapter adapter;
    /**
     * This backing list is given to VouchersAdapter and is only changed in place, so the adapter
     * keeps the same reference.
     */
    List<MyVouchers> vouchers = new ArrayList<MyVouchers>();
    /**
     * 数据为空或加载失败时显示的提示
     */
    EmptyDataView loadingDialog;
    private final static int REQUEST_LOAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vouchers);
        loadingDialog = new EmptyDataView(this);
        titleView = (TextView)findViewById(R.id.header_title_show);
        expandableList = (XExpandableListView)findViewById(R.id.my_voucher_expand_listview);
        titleView.setText("我的消费券");
        adapter = new VouchersAdapter(MyVouchersActivity.this, vouchers);
        // A null group indicator removes the default expand arrow from the group rows.
        expandableList.setGroupIndicator(null);
        expandableList.setPullLoadEnable(false);
        expandableList.setPullRefreshEnable(false);
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupExpandListener(new MyVouchersGroupExpandListener(this));
        expandableList.setOnGroupCollapseListener(new MyVouchersGroupCollapseListener(this));
        requestVouchers();
    }

    /**
     * Issues the account-bill query for AppUtils.getAccountId(); each call goes through
     * sendRequest with REQUEST_LOAD.
     */
    final void requestVouchers() {
        RequestParams params = QueueApplication.requestApi.queryAccountBills(AppUtils.getAccountId());
        sendRequest(params, REQUEST_LOAD);
    }

    private void refreshList() {
        if(vouchers !=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void sendRequest(RequestParams params, int requestType) {
        AppUtils.trace(MyVouchersActivity.this.getClass(), "connect to web server");
        // Skips opening a second loading dialog when one is already showing.
        if(!LoadingDialog.isDialogShowing()){
            LoadingDialog.showDialog(MyVouchersActivity.this, true);
        }

        RequestCallBack<String> callBack = new VouchersRequestCallback(requestType);
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    private void showTip(String msg, int drawableId) {
        loadingDialog.show(msg, drawableId);
        loadingDialog.setRetryListener(new MyVouchersRetryClickListener(MyVouchersActivity.this));
    }


    class VouchersRequestCallback extends RequestCallBack<String> {
        private int requestType;

        public VouchersRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LoadingDialog.dismissDialog();
            AppUtils.trace(this.getClass(), "onFailure");
            Throwable cause = error.getCause();
            // Connection timeouts, read timeouts, unknown hosts and refused connections all show
            // the default tip, with a null message and drawable 0. Any other cause shows the
            // library's message after an unknown-error prefix.
            if (cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException) {
                showTip(null, 0);
            } else if (cause instanceof UnknownHostException) {
                showTip(null, 0);
            } else if (cause instanceof HttpHostConnectException) {
                showTip(null, 0);
            } else {
                showTip("未知异常:" + msg, 0);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(this.getClass(), "success ,arg0=" +responseInfo.result );
            LoadingDialog.dismissDialog();
            switch (requestType) {
                case REQUEST_LOAD:
                    // The returnMsg field is taken as JSON text and parsed with Gson into a list
                    // of MyVouchers.
                    String jsonData = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
                    Type type = new MyVouchersListType(this).getType();
                    List<MyVouchers> tempList = null;
                    Gson gson = new Gson();
                    tempList = gson.fromJson(jsonData, type);
                    // A missing or empty list only shows the no-voucher tip, and any vouchers
                    // loaded earlier stay in the list.
                    if (tempList == null || tempList.isEmpty()) {
                        showTip("暂时没有可用的消费劵!",R.drawable.no_data);
                    } else {
                        // Clearing before adding makes a repeated load replace the list rather
                        // than add duplicates.
                        vouchers.clear();
                        vouchers.addAll(tempList);
                        refreshList();
                    }
                    break;
            }
        }
    }
}

/*
 * Shows the current user's dish comments as a paged list, 20 per page. initViews wires the list
 * and adapter and starts the first load. loadPage builds the request, sendRequest posts it, and
 * DishEstimateCallback passes the reply to handleResult or falls back to the status view. The
 * shared estimates list backs the adapter, and pageIndex counts the pages loaded so far. The retry
 * listener, pull-to-refresh and load-more all go back through loadPage.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.EstimateAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 菜品评论
 */
public class MyEstimateDishFragment extends BaseFragment implements XListView.XListViewListener {

    /**
     * Kept across view re-creation so that onCreateView returns the same inflated layout and the
     * wired list stays attached.
     */
    private View rootView;
    private TextView            countView;
    private XListView           listView;
    private EstimateAdapter     adapter;
    private HttpHandler<String> httpHandler;
    /**
     * Tags each request so the callback sends only this reply type to handleResult; it must match
     * the case label in DishEstimateCallback.
     */
    private final int requestCode          = 257;                               // 加载菜品评论

    /**
     * The adapter holds this same list instance, so it is only cleared or appended to and never
     * replaced.
     */
    private List<MerchantEstimateInfo> estimates = new ArrayList<MerchantEstimateInfo>();

    /**
     * Number of pages loaded so far, which is also the zero-based index of the next page; it goes
     * back to 0 on refresh.
     */
    protected Integer pageIndex = 0;                                                        // 页码索引

    /**
     * Stays 0 when no current user info is available, and is then sent as "0".
     */
    private long userId;

    /**
     * Package-visible so DishEstimateRetryListener can hide it before retrying.
     */
    EmptyDataView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_estimate_fragment, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs on a fresh start, or when the fields were never set up even though there
        // is saved state.
        if (savedInstanceState == null || listView == null) {
            initViews();
        }
    }

    private void initViews() {
        if (AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
            this.userId = AppUtils.getCurrentUserInfo().getUserId();
        }
        statusView = new EmptyDataView(this);
        countView = (TextView) rootView.findViewById(R.id.my_estimate_num);
        listView = (XListView) rootView.findViewById(R.id.my_estimate_listview);
        listView.setXListViewListener(this);
        // Both pull gestures stay off until the first reply decides whether more pages exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // 设置适配器
        adapter = new EstimateAdapter(getActivity(), estimates);
        listView.setAdapter(adapter);

        LoadingDialog.showDialog(getActivity(), true);
        loadPage(pageIndex);
    }

    /**
     * 供重试监听调用的分页加载
     */
    static void retryLoad(MyEstimateDishFragment fragment, Integer pageIndex) {
        fragment.loadPage(pageIndex);
    }

    /**
     * 加载页面
     *
     * @param pageIndex
     */
    private void loadPage(Integer pageIndex) {
        // Converts the zero-based index into the server's one-based page number, so pageIndex 0
        // asks for page 1 and pageIndex 2 asks for page 3.
        Integer page = pageIndex + 1;
        RequestParams params = QueueApplication.requestApi.queryUserComments(page, 20, String.valueOf(userId), "DISHES");
        sendRequest(params, requestCode);
    }

    private void sendRequest(RequestParams params, int requestCode) {
        AppUtils.trace(this.getClass(), "connect to web server");
        // Each request shows the loading dialog, and the callback dismisses it on both success and
        // failure.
        LoadingDialog.showDialog(getActivity(), true);
        RequestCallBack<String> callBack = new DishEstimateCallback(requestCode);
        httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    /**
     * 加载状态处理,空白背景或者网络刷新
     *
     * @param message
     * @param imgResId
     */
    private void showStatus(String message, int imgResId) {
        statusView.show(message, imgResId);
        // The listener is attached every time the status view is shown, so its retry always
        // targets this fragment's current pageIndex.
        statusView.setRetryListener(new DishEstimateRetryListener(this));
    }


    /**
     * 处理评论列表结果
     * @param json
     */
    @SuppressWarnings("unchecked")
    private void handleResult(String json) {
        try {
            // The list spinners are stopped before parsing, so they end even if parsing throws.
            stopListRefresh("");
            listView.setPullRefreshEnable(true);
            statusView.hide();
            // The outer reply wraps its payload in returnMsg; count and judgeList are read from
            // that inner JSON.
            json = AppUtils.jsonStringField(json, "returnMsg");
            String count = AppUtils.jsonStringField(json, "count");
            // A count of "0" with nothing shown yet ends here with a toast, without showing the
            // empty status view and without touching the count label.
            if ((count != null && !"".equals(count)) && count.equals("0") && estimates != null && estimates.isEmpty()) {
                AppUtils.showShortToast(getActivity(), getString(R.string.loaded_all_comment));
                return;
            }
            countView.setText(getString(R.string.all_comment) + count);
            String judgeList = AppUtils.jsonStringField(json, "judgeList");
            // The anonymous-subclass type token keeps the generic element type, so Gson builds
            // MerchantEstimateInfo objects rather than untyped maps.
            Type listType = (new DishEstimateListType(this)).getType();
            Gson gson = new Gson();
            List<MerchantEstimateInfo> list = (List<MerchantEstimateInfo>) gson.fromJson(judgeList, listType);

            if (list != null && !list.isEmpty()) {
                // A first-page result replaces what is shown, which is how onRefresh clears older
                // items.
                if (pageIndex == 0) {
                    estimates.clear();
                }
                pageIndex = pageIndex + 1;
                // A short page marks the end: for example, 13 items turn load-more off, while
                // exactly 20 leave it on, and the next request can then come back empty.
                if (list.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                estimates.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                listView.setPullLoadEnable(false);
                if (pageIndex == 0) {
                    showStatus(getString(R.string.no_dish_comment), R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(getActivity(), getString(R.string.loaded_all_comment));
                }
            }
            
        } catch (Exception e) {
            // Any parse or field error ends here; the toast is skipped while the activity is
            // finishing.
            if (!getActivity().isFinishing()) {
                AppUtils.showShortToast(getActivity(), getString(R.string.error_result_isnull));
            }
        }
    }

    /**
     *  评论列表请求回调
     */
    class DishEstimateCallback extends RequestCallBack<String> {
        /**
         * Copied from the request so the reply is routed by the code it was sent with.
         */
        private int requestCode;

        public DishEstimateCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            AppUtils.trace(this.getClass(), "onSuccess" + response.result);
            LoadingDialog.dismissDialog();
            switch (requestCode) {
                // Only 257 is handled; a reply with any other code is traced and the dialog is
                // dismissed, but nothing else happens.
                case 257: {
                    handleResult(response.result);
                    break;
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            AppUtils.trace(this.getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            stopListRefresh("");
            // With nothing on screen, both gestures are turned off and the status view, with its
            // retry listener, becomes the only way to reload; otherwise the loaded items stay and
            // a timeout toast is shown.
            if (estimates == null || estimates.size() == 0) {
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                showStatus(null, 0);
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppUtils.showShortToast(getActivity(), getString(R.string.time_out));
                }
            }
        }
    }

    /**
     * Ends both the refresh and the load-more indicators; it does nothing before initViews has
     * found the list view.
     */
    private void stopListRefresh(String time) {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the reply clear the list and request page 1 again.
        pageIndex = 0;
        loadPage(pageIndex);

    }

    @Override
    public void onLoadMore() {
        // pageIndex already equals the number of pages loaded, so this asks for the next one.
        loadPage(pageIndex);
    }
}

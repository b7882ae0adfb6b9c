/*
 * Shows a merchant's take-away set meals as a paged list fetched from the server.
 * onActivityCreated sets up the list from the activity intent and requests the first page. Replies
 * come back through TakeoutResponseCallback, and handleResponse appends each page to takeoutList,
 * raises pageNumber and enables load-more only for a page of 20 or more. The refreshing flag, when
 * set, makes the next reply replace the list and scroll back to the top, and it is cleared after
 * every parsed reply. Failures with nothing loaded show the EmptyDataView, whose retry reloads the
 * same page.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.TakeoutAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.TakeoutInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class TakeoutListFragment extends BaseFragment implements XListView.XListViewListener {
    private XListView listView;
    private View rootView;
    private TakeoutAdapter adapter;
    /**
     * The list passed to the adapter; pages are appended here, and it is cleared only when
     * refreshing is set.
     */
    private List<TakeoutInfo> takeoutList = new ArrayList<TakeoutInfo>();
    private final int firstPage = 1;

    /**
     * Boxed count of pages loaded; it is unboxed when passed to loadPage, and page pageNumber + 1
     * is requested next.
     */
    Integer pageNumber = 0;
    EmptyDataView loadingDialog;
    /**
     * Raw intent extra string, passed to the request as it is without parsing.
     */
    private String merchantId;

    /**
     * When true, the next successful reply clears takeoutList first and scrolls back to the top;
     * handleResponse resets it in its finally block.
     */
    private boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.conbination_take_out, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new EmptyDataView(this);
        initListView();
        // pageNumber is 0 here, so page 1 is requested with the loading dialog.
        loadPage(pageNumber, true);
    }


    private void initListView() {
        loadingDialog = new EmptyDataView(this);
        // The views and adapter are built only while the activity is not finishing; otherwise
        // listView and adapter stay null.
        if (!getActivity().isFinishing()) {
            Intent intent = getActivity().getIntent();
            merchantId = intent.getStringExtra("merchantId");
            adapter = new TakeoutAdapter(takeoutList, getActivity());
            listView = (XListView) rootView.findViewById(R.id.conbination_take_out_lstview);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            // Both pull gestures start off; load-more is enabled once a page of 20 or more
            // arrives.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        }
    }

    void loadPage(int number, boolean showLoading) {
        // Example: pageNumber 0 requests page 1 of 20 items; after two full pages, it asks for
        // page 3.
        RequestParams params = QueueApplication.requestApi.queryTakeAwayDishes(number + 1, 20, merchantId);
        sendRequest(params, 1, showLoading);
    }

    private void sendRequest(final RequestParams params, final int type, boolean showLoading) {

        AppUtils.trace(getClass(), "connect to web server");

        // Shown for the first load and for retries; onLoadMore passes false so paging does not
        // open the dialog.
        if (showLoading) {
            LoadingDialog.showDialog(getActivity(), true);
        }

        RequestCallBack<String> callBack = new TakeoutResponseCallback(type);
        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    class TakeoutResponseCallback extends RequestCallBack<String> {

        private int type;

        public TakeoutResponseCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(getClass(), "result=" + responseInfo.result);
            switch (type) {
                case 1:
                    // Both list spinners are stopped before the reply is parsed.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    // A refresh replaces the results, so the old items are removed before the new
                    // page is appended.
                    if (refreshing) {
                        takeoutList.clear();
                    }
                    handleResponse(responseInfo.result);
                    break;

                default:
                    break;
            }
            // The dialog is dismissed and the list made visible for every reply type, including
            // ones the switch ignores.
            LoadingDialog.dismissDialog();
            listView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            // Any earlier error view is hidden first, so it comes back only if the list is still
            // empty below.
            loadingDialog.hide();
            listView.stopLoadMore();
            listView.stopRefresh();

            // An empty list gets the full-area error view with retry. Otherwise load-more is
            // turned back on so the user can pull again, and the timeout toast is skipped while
            // the activity is finishing.
            if (takeoutList == null || takeoutList.size() == 0) {
                showError(null, 0);
            } else {
                listView.setPullLoadEnable(true);
                if (!getActivity().isFinishing()) {
                    AppUtils.showShortToast(getActivity(),
                            getResources().getString(R.string.time_out));
                }
            }
        }
    }

    private void showError(String errorMessage, int imgResId) {
        loadingDialog.show(errorMessage, imgResId);
        // The retry listener reloads pageNumber with the loading dialog.
        loadingDialog.setRetryListener(new TakeoutRetryClickListener(this));
    }

    private void handleResponse(String json) {
        try {
            // Replies for a finishing activity are ignored, though the finally block still runs.
            if (!getActivity().isFinishing()) {
                loadingDialog.hide();//隐藏
                // An empty or null returnMsg only produces a toast here, even when the list is
                // empty.
                String returnMsg = AppUtils.jsonStringField(json, "returnMsg");
                listView.setPullLoadEnable(false);
                if (returnMsg == null || "".equals(returnMsg)) {
                    AppUtils.showShortToast(getActivity(), "没有查询到符合的套餐");
                } else {
                    Type listType = new TakeoutListTypeToken(this).getType();
                    Gson gson = new Gson();
                    List<TakeoutInfo> tempList = gson.fromJson(returnMsg, listType);
                    // An empty array shows the no-data view when nothing has loaded, and a toast
                    // otherwise.
                    if (tempList == null || tempList.isEmpty()) {
                        if (takeoutList == null || takeoutList.size() == 0) {
                            showError("没有查询到符合的套餐", R.drawable.no_data);
                        } else {
                            AppUtils.showShortToast(getActivity(), "没有查询到符合的套餐");
                        }
                    } else {
                        // Example: 20 items make pageNumber 1 and enable load-more; 12 items raise
                        // pageNumber but turn load-more off, since fewer than a full page came
                        // back.
                        pageNumber++;
                        if (tempList.size() >= 20) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);//全部已加载完成，去掉显示更多的按钮
                        }
                        takeoutList.addAll(tempList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // adapter is null when initListView skipped setup for a finishing activity.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (refreshing) {
                    listView.setSelection(0);
                }
            }
            // Cleared after every reply that reaches here, so one refresh affects only one
            // response.
            refreshing = false;
        }
    }


    /**
     * Pull-to-refresh is disabled in initListView, so nothing calls for work here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next page without opening the loading dialog.
        loadPage(pageNumber, false);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TakeoutInfo> getTakeoutList() {
        return takeoutList;
    }

    public TakeoutAdapter getAdapter() {
        return adapter;
    }

}

/*
 * Shows a merchant's take-away dishes for one category as a paged list loaded from the server.
 * onActivityCreated reads the merchant id from the activity intent, builds the list and asks for
 * the first page. Each POST reply goes through DishResponseCallback to handleResponse, which
 * appends the page to dishList. pageNumber counts the pages loaded so far and drives both
 * load-more and retry, and pull-to-load-more stays on only after a page of 20 or more. When
 * nothing has loaded, failures and empty replies fill the EmptyDataView, whose retry reloads the
 * same page; otherwise a toast is shown.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.TakeOutDishAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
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

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class DishTakeoutListFragment extends BaseFragment implements XListView.XListViewListener {

    /**
     * Button bar under the list; initViews makes it visible only when dishes holds at least one
     * item.
     */
    public LinearLayout dishBtnLayout;

    private XListView listView;
    private View rootView;
    private TakeOutDishAdapter adapter;
    public Intent intent;

    private final int firstPage = 1;
    /**
     * Number of pages appended so far; the next request asks for server page pageNumber + 1, so 0
     * means page 1 comes next.
     */
    int pageNumber = 0;
    /**
     * 商户ID
     */
    private long merchantId;

    private List<DishInfo> dishes;//之前选的菜品
    private List<DishInfo> dishList = new ArrayList<DishInfo>();
    /**
     * Full-area empty/error view; its retry button reloads the current page through
     * DishRetryClickListener.
     */
    EmptyDataView loadingDialog;
    /**
     * Category id sent with every page request; when searchActive is set and this differs from
     * lastKeyword, handleResponse clears the list before appending.
     */
    private String category = "";//分类id

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dish_take_out_list, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new EmptyDataView(this);
        // The launching intent is read only while the activity is not finishing; without an intent
        // the method returns before any view setup or request.
        if (!getActivity().isFinishing()) {
            intent = getActivity().getIntent();
        }
        if (intent == null) {
            return;
        }
        String merStr = intent.getStringExtra("merchantId");
        // A missing or non-numeric merchantId extra throws here and is caught, leaving merchantId
        // at 0, and the request is still sent with that value.
        try {
            merchantId = Long.parseLong(merStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // pageNumber is 0 at this point, so this asks for page 1 and shows the loading dialog.
        loadPage(pageNumber, true);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //xlistview
        listView = (XListView) rootView.findViewById(R.id.online_food_listview);
        dishBtnLayout = (LinearLayout) rootView.findViewById(R.id.online_dish_btn_layout);
        adapter = new TakeOutDishAdapter(getActivity(), dishList, merchantId);
        listView.setAdapter(adapter);

        // Both pull gestures start off; handleResponse turns load-more on only after a page of 20
        // or more items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        if (dishes != null && dishes.size() > 0) {
            dishBtnLayout.setVisibility(View.VISIBLE);
        }

        listView.setXListViewListener(this);
        loadingDialog = new EmptyDataView(this);
    }

    final void loadPage(int number, boolean showLoading) {
        // Example: with pageNumber 2 (two pages loaded), this requests page 3 at 20 items per
        // page, filtered by merchantId and category.
        RequestParams params = QueueApplication.requestApi.queryTakeAwayDishesByType(number + 1, 20, merchantId, category);
        sendRequest(params, 1, showLoading);
    }

    private void sendRequest(final RequestParams params, int type, boolean showLoading) {
        AppUtils.trace(getClass(), "connect to web server");
        // The loading dialog is opened only when asked for and not already on screen, so a retry
        // during the first load does not stack a second dialog.
        if (showLoading && !LoadingDialog.isDialogShowing()) {
            LoadingDialog.showDialog(getActivity(), true);
        }

        RequestCallBack<String> callBack = new DishResponseCallback(type);
        // Type 1 is the only case DishResponseCallback acts on; the POST goes through the
        // inherited helper to AppConstants.AXIS_URL.
        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    /**
     * Receives the reply to one request; for any type other than 1, onSuccess only dismisses the
     * loading dialog.
     */
    class DishResponseCallback extends RequestCallBack<String> {

        private int type;

        public DishResponseCallback(int type) {
            this.type = type;
        }

        @Override
        public void onFailure(HttpException e, String arg1) {
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            // With nothing on screen, the failure replaces the list with the error view. With
            // items already shown, load-more is turned back on so the user can pull again, and a
            // timeout toast appears.
            if (dishList.size() == 0) {
                showError(null, 0, false);
            } else {
                listView.setPullLoadEnable(true);
                AppUtils.showShortToast(getActivity(),
                        getResources().getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            LoadingDialog.dismissDialog();
            switch (type) {

                case 1:
                    AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
                    // Stops the list's refresh and load-more state before the new page is parsed.
                    resetRefresh();
                    handleResponse(responseInfo.result);
                    break;

                default:
                    break;
            }
        }
    }

    private void showError(String errorMessage, int imgResId, boolean showRetry) {
        // Network and parse failures pass a null message and image 0; a fresh retry listener is
        // attached on every call.
        loadingDialog.show(errorMessage, imgResId);
        loadingDialog.setRetryListener(new DishRetryClickListener(this));
    }

    private void handleResponse(String json) {
        // Replies that arrive after the activity has started finishing are dropped without
        // touching the list or the adapter.
        if (!getActivity().isFinishing()) {
            try {
                // When searchActive is set and the category changed since the last reply, old
                // results are cleared so that pages from two categories are not mixed.
                if (searchActive && !lastKeyword.equals(category)) {
                    dishList.clear();
                    lastKeyword = category;
                }

                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when the reply has no returnMsg key; the catch
                // below turns that into the error view if the list is empty.
                String returnMsg = jsonObject.getString("returnMsg");
                // Load-more is switched off first and turned back on below only for a full page,
                // so a short or empty page ends paging.
                listView.setPullLoadEnable(false);
                if (returnMsg == null || "".equals(returnMsg)) {
                    // No data gives the full error view when the list is empty, and otherwise only
                    // a toast, so the dishes already loaded stay visible.
                    if (dishList.size() == 0) {
                        showError("没有查询到可选菜品", R.drawable.no_data, true);
                    } else {
                        AppUtils.showShortToast(getActivity(), "没有查询到可选菜品");
                    }
                } else {
                    Type listType = new DishListTypeToken2(this).getType();
                    Gson gson = new Gson();
                    List<DishInfo> tempList = gson.fromJson(returnMsg, listType);
                    if (tempList == null || tempList.isEmpty()) {
                        if (dishList.size() == 0) {
                            showError("没有查询到可选菜品", R.drawable.no_data, true);
                        } else {
                            AppUtils.showShortToast(getActivity(), "没有查询到可选菜品");
                        }

                    } else {
                        // Example: a first page of 20 dishes makes pageNumber 1 and enables
                        // load-more; a page of 7 still raises pageNumber but leaves load-more off.
                        pageNumber++;
                        if (tempList.size() >= 20) {
                            listView.setPullLoadEnable(true);
                        }
                        dishList.addAll(tempList);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, or a returnMsg that Gson cannot map, is shown only when the list
                // is empty; otherwise the dishes on screen stay and nothing is reported.
                if (dishList.size() == 0) {
                    showError(null, 0, false);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (dishList.size() == 0) {
                    showError(null, 0, false);
                }
            } finally {
                // The adapter is notified on every path, so a clear done above is reflected even
                // when parsing fails.
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Pull-to-refresh is disabled in initViews, so nothing calls for work here.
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
     * Together with lastKeyword, decides whether a category change clears dishList in
     * handleResponse.
     */
    private boolean searchActive = false;
    private String lastKeyword = "";

    private void resetRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("");
    }

    /**
     * Returns the live list, not a copy, so callers see the pages appended later.
     */
    public List<DishInfo> getDishList() {
        return dishList;
    }

    public TakeOutDishAdapter getAdapter() {
        return adapter;
    }

}

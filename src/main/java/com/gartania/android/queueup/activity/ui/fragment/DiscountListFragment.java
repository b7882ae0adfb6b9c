/*
 * Lists discount coupons in a paged XListView with up to three filter tabs (area, category, sort)
 * built from locally stored configs. The select listeners write this fragment's package-level
 * query fields and call onRefresh. loadPage turns those fields plus pageIndex into a
 * queryDiscounts request, and DiscountResponseCallBack passes the reply to handleResponse, which
 * appends the page, advances pageIndex and toggles pull-to-load. Setting refreshing before a
 * reload makes the old items clear when the reply arrives and scrolls the list back to the top.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.DiscountAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ParamInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.ExpandTabView;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.custview.ViewRight;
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

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * Description : 优惠券
 */
public class DiscountListFragment extends BaseFragment implements
        XListView.XListViewListener {

    /**
     * Query filters read by loadPage, where empty means no filter; the select listeners in this
     * package assign them directly before calling onRefresh.
     */
    String areaId = "";
    String areaName = "";
    String categoryValue = "";
    String categoryId = "";
    String sortId = "";
    ViewRight sortView;
    ViewMiddle middleView;
    ViewRight categoryView;

    private List<String> filterTitles = new ArrayList<String>();
    private ArrayList<View> filterViews = new ArrayList<View>();
    private TextView areaText;
    private ExpandTabView expandTabView;
    ParaConfig paraConfig;
    private XListView listView;
    private DiscountAdapter2 adapter;

    /**
     * Count of pages loaded so far, so the next request asks for page pageIndex + 1; onRefresh
     * resets it and it advances only when a reply carries at least one item.
     */
    Integer pageIndex = 0;
    private final int requestType = 1;
    private List<DiscountInfo> discountList = new ArrayList<DiscountInfo>();
    private HttpHandler<String> httpHandler;
    private String sortFlag = "";
    /**
     * Read from the fragment arguments and sent to the server as "Y" or "N"; when it is false,
     * sortId starts as "H".
     */
    private boolean advertFlag;
    private View rootView;
    EmptyDataView emptyHintView;
    /**
     * Set before a reload. onSuccess clears discountList while it is true, handleResponse scrolls
     * to the top, and handleResponse's finally block resets it.
     */
    boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // view is kept for the lookups in initViews.
        rootView = inflater.inflate(R.layout.coupon_main_item, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.trace(getClass(), "onActivityCreated");
        // Order matters: initViews builds the filter views and fills filterTitles and filterViews,
        // which initValue turns into tabs and initListener hooks up; the first page is then
        // requested with a loading dialog.
        initViews();
        initValue();
        initListener();

        loadPage(pageIndex, true);
    }

    private void initViews() {
        AppUtils.trace(getClass(), "initView");
        emptyHintView = new EmptyDataView(this);
        expandTabView = (ExpandTabView) rootView
                .findViewById(R.id.coupon_choiceitem_exptabview);
        listView = (XListView) rootView
                .findViewById(R.id.coupon_business_lstview);

        areaText = (TextView) rootView.findViewById(R.id.coupon_localarea_txt);
        areaText.setText(getString(R.string.local_your_position)
                + AppUtils.getLbsDetailsInfo());
        // The fragment must be created with arguments, since getArguments() is dereferenced here;
        // a missing key yields false.
        advertFlag = getArguments().getBoolean("advertFlag", false);
        ReturnMsg areaConfig = AppUtils.fromJson(AppUtils.getAreaConfig(),
                ReturnMsg.class);
        ReturnMsg classConfig = AppUtils.fromJson(AppUtils.getMerchantConfig(),
                ReturnMsg.class);
        // Each filter adds its view and its title together, so indices in filterViews and
        // filterTitles line up; a filter whose config is absent gets no tab and later tabs shift
        // left.
        if (areaConfig != null && !"".equals(areaConfig)) {
            middleView = new ViewMiddle(getActivity(), areaConfig, R.color.white);
            filterViews.add(middleView);
            filterTitles.add(getResources().getString(R.string.all_area));
        }
        if (classConfig != null && !"".equals(classConfig)) {
            // Only the first entry of the merchant config is used; its sub-list supplies the
            // category labels (paramDesc) and codes (paramValue) at matching indices.
            paraConfig = (ParaConfig) classConfig.getReturnMsg().get(0);
            if (paraConfig.getSubList() != null) {
                String[] items = new String[paraConfig.getSubList().size()];
                String[] itemsValue = new String[paraConfig.getSubList().size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = paraConfig.getSubList().get(i).getParamDesc();
                    itemsValue[i] = paraConfig.getSubList().get(i)
                            .getParamValue();
                }

                categoryView = new ViewRight(getActivity(), items, itemsValue);
                filterViews.add(categoryView);
                filterTitles.add(getResources().getString(R.string.food_type));
            }
        }

        String popularity = AppUtils.getPopularityConfig();
        String returnMsg = AppUtils.jsonStringField(popularity, "returnMsg");
        // The popularity config's "returnMsg" string is parsed as a ParamInfo list, with stsWords
        // as the sort labels and stsId as the codes.
        if (returnMsg != null && !"".equals(returnMsg)) {
            Type dataType = new ParamInfoListType(this).getType();
            List<ParamInfo> paramList = new Gson().fromJson(returnMsg, dataType);

            String[] items = new String[paramList.size()];
            String[] itemsValue = new String[paramList.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = paramList.get(i).getStsWords();
                itemsValue[i] = paramList.get(i).getStsId();
            }
            sortView = new ViewRight(getActivity(), items, itemsValue);
            filterViews.add(sortView);
            filterTitles.add(getResources().getString(R.string.popularity));
        }
        adapter = new DiscountAdapter2(this, discountList);
        listView.setAdapter(adapter);
        // Both pull gestures start disabled; handleResponse turns refresh on and enables load-more
        // only after a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        if (!advertFlag) {
            sortId = "H";
        }
        sortFlag = "N";
    }

    @Override
    public void onRefresh() {
        // Starting again at zero makes the request ask for page 1, and refreshing tells onSuccess
        // to drop the current items before the new page is appended.
        pageIndex = 0;
        refreshing = true;
        loadPage(pageIndex, false);
    }

    @Override
    public void onLoadMore() {
        // There is no increment here because pageIndex already equals the number of pages loaded;
        // after two full pages it is 2, so page 3 is requested.
        loadPage(pageIndex, false);
    }

    void loadPage(int pageNo, boolean loadDialog) {
        // pageNo is zero-based while the request is one-based, with 20 items per page; that 20
        // must stay in step with the full-page check in handleResponse.
        RequestParams params = QueueApplication.requestApi.queryDiscounts(categoryValue,
                categoryId, areaId, areaName, sortId, sortFlag, advertFlag ? "Y"
                        : "N", pageNo + 1, 20, AppUtils.getUserId());
        sendRequest(params, requestType, loadDialog);
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        AppUtils.trace(getClass(), "initVaule");
        // Tabs are set up only when at least one filter was built; otherwise the ExpandTabView is
        // left untouched.
        if (null != filterViews && !filterTitles.isEmpty()
                && filterViews.size() > 0) {
            String[] mTextArray = filterTitles
                    .toArray(new String[filterTitles.size()]);
            expandTabView.setupTabsFromArray(mTextArray, filterViews);
        }
    }

    /**
     * ExpandTabView选择后回调监听
     */
    private void initListener() {
        // Listeners are attached only to filters that exist. Any exception is printed and
        // swallowed, so it skips the listeners after it without stopping the fragment.
        try {
            if (null != middleView) {
                middleView.setOnSelectListener(new MiddleSelectListener(this));
            }
            if (null != categoryView) {
                categoryView.setOnSelectListener(new CategorySelectListener(
                        this));
            }
            if (null != sortView) {
                sortView.setOnSelectListener(new SortSelectListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收起筛选栏并更新所选标签的标题
     * 
     * @param view 要选择的View
     * @param text 按钮的Text
     * @param showText 显示标题
     */
    final void applyFilter(View view, String text, String showText,
            String categroyId, String categroyValue) {

        // Closes the open filter panel whether or not the view turns out to be one of the tabs.
        expandTabView.collapseTabs();
        int position = indexOfView(view);
        if (position >= 0) {
            // The title is rewritten only when it differs. If showText is the "选择全部" literal and
            // text is non-empty, text is shown instead. MiddleSelectListener passes its
            // second-level name as text; the other filters pass null, which keeps showText.
            if (!expandTabView.getTabTitle(position).equals(showText)) {
                String title = "选择全部".equals(showText) ? (text != null && !""
                        .equals(text)) ? text : showText : showText;
                expandTabView.setTabTitle(title, position);
            }
        }
    }

    /**
     * Compares by reference and returns -1 when the view is not a tab, in which case applyFilter
     * leaves every title alone.
     */
    private int indexOfView(View view) {
        final int len = filterViews.size();
        for (int i = 0; i < len; i++) {
            if (filterViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    private void sendRequest(RequestParams params,
            int requestType, boolean loadDialog) {
        AppUtils.trace(getClass(), "connect to web server");
        // Only the first load and retries pass true; refresh and load-more rely on the list's own
        // indicators.
        if (loadDialog) {
            LoadingDialog.showDialog(getActivity(), true);
        }
        DiscountResponseCallBack callBack = new DiscountResponseCallBack(
                requestType);

        // The handler is kept so onDestroyView can cancel a request still in flight.
        httpHandler = helper.send(HttpRequest.HttpMethod.POST,
                AppConstants.AXIS_URL, params, callBack);

    }

    private void showEmptyHint(String hint, int resId) {
        emptyHintView.show(hint, resId);

        // The retry listener is set each time the hint is shown; a retry reloads the current
        // pageIndex, so a failed first page asks for page 1 again.
        emptyHintView.setRetryListener(new ReloadClickListener(this));

    }

    private void handleResponse(String response) {
        try {
            emptyHintView.hide();
            // A reply that is not JSON, or lacks an object under "returnMsg", throws JSONException
            // and lands in the catch below.
            JSONObject flowResult = new JSONObject(response);
            JSONObject returnMsg = flowResult.getJSONObject("returnMsg");
            // These are the defaults after any parsed reply: refresh on and load-more off, with
            // load-more turned back on only by a full page.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            if (null == returnMsg) {
                if (null == discountList || discountList.size() == 0) {
                    listView.setPullRefreshEnable(false);
                    showEmptyHint("没有查询到优惠信息", R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(getActivity(), "已经加载全部");
                }
            } else {
                String dataString = AppUtils.optJsonString(returnMsg,
                        "discountList");
                // A missing, empty or "{}" discountList is treated as no more data.
                if(null != dataString && !"".equals(dataString) && !"{}".equals(dataString)) {
                    Type dataType = new DiscountListType(this).getType();

                    List<DiscountInfo> area = new Gson().fromJson(dataString,
                            dataType);
                    if (null != area && !area.isEmpty()) {
                        // A 20-item page moves pageIndex from 0 to 1 and keeps load-more on. A
                        // 7-item page also advances pageIndex but turns load-more off, since fewer
                        // than 20 marks the last page.
                        pageIndex++;
                        if (area.size() < 20) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        discountList.addAll(area);
                    } else {
                        // With nothing shown yet, the empty hint replaces the list and refresh is
                        // turned off; with earlier pages on screen, a toast says everything is
                        // loaded.
                        if (null == discountList || discountList.size() == 0) {
                            listView.setPullRefreshEnable(false);
                            showEmptyHint("没有查询到优惠信息", R.drawable.no_data);
                        } else {
                            AppUtils.showShortToast(getActivity(), "已经加载全部");
                        }
                    }
                } else if(null == discountList || discountList.size() == 0){
                    listView.setPullRefreshEnable(false);
                    showEmptyHint("没有查询到优惠信息", R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(getActivity(), "已经加载全部");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null == discountList || discountList.size() == 0) {
                showEmptyHint(
                        getResources().getString(R.string.connection_server_fail),
                        R.drawable.no_data);
            } else {
                AppUtils.showShortToast(getActivity(),
                        getResources().getString(R.string.connection_server_fail));
            }
        } finally {
            // Runs after every handled reply. It redraws the list, jumps to the top after a
            // refresh, and clears refreshing so a later load-more appends instead of replacing.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
                if (refreshing) {
                    listView.setSelection(0);
                }
            }

            refreshing = false;
        }
    }

    /**
     * Receives replies to sendRequest; requestType chooses the branch, and only type 1 is acted on
     * in onSuccess.
     */
    class DiscountResponseCallBack extends RequestCallBack<String> {
        private int requestType;

        public DiscountResponseCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException e, String msg) {
            e.printStackTrace();
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            // On failure the existing items are kept. With none, the empty hint and its retry
            // appear; otherwise both pull gestures are re-enabled and a timeout toast is shown.
            if (null == discountList || discountList.size() == 0) {
                showEmptyHint(null, 0);
            } else {
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                AppUtils.showShortToast(getActivity(),
                        getResources().getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LoadingDialog.dismissDialog();
            switch (requestType) {
            case 1:
                AppUtils.trace(getClass(),
                        "onSuccess = " + responseInfo.result);
                listView.stopRefresh();
                listView.stopLoadMore();
                // Old items are cleared only once the refresh reply has arrived, so a failed
                // request keeps them on screen. A reply that then fails to parse leaves the list
                // empty and shows the empty hint.
                if (refreshing) {
                    discountList.clear();
                }

                handleResponse(responseInfo.result);
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a late reply from reaching views that are being torn down.
        if (null != httpHandler) {
            httpHandler.cancel();
            httpHandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.trace(getClass(), "onActivityResult");
        switch (requestCode) {
        case 1:
            // Request code 1 with result data adds one to the download count of the item the
            // adapter marks as selected, then redraws; that position must be a valid index into
            // discountList.
            if (null != data && null != discountList && !discountList.isEmpty()
                    && null != adapter) {
                int position = adapter.getSelectedPosition();
                DiscountInfo info = discountList.get(position);
                info.setDownloadNum(info.getDownloadNum() + 1);
                adapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }

}

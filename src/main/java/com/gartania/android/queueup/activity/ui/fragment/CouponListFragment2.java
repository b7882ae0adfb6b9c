/*
 * Shows a paged, filterable list of discounts fetched by POST from the server. initViews builds up
 * to three filter tabs from cached configs, and the select listeners set the filter fields here
 * before calling onRefresh. loadPage turns those fields and the page counter into request
 * parameters; CouponRequestCallback clears the list on a refresh, then parseCoupons appends the
 * page, advances pageNo and sets the pull states. The shared needRefresh flag ties a refresh
 * request to the clearing and scroll-to-top done when its response arrives.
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
import com.gartania.android.queueup.util.AppConstants;

/**
 * 优惠页面及其子项
 */
public class CouponListFragment2 extends BaseFragment implements XListView.XListViewListener {
	/**
	 * Filter fields are package-private so the select listeners can set them before onRefresh;
	 * loadPage sends their current values with every request.
	 */
	String areaId = "";
	String areaName = "";
	String foodType = "";// 菜系
    String foodTypeId = "";
	String sortType = "";
	private String sortFlag = "";// 排序标志
	/**
	 * Counts pages loaded so far: loadPage asks for pageNo + 1 and only parseCoupons advances it,
	 * after a non-empty page, so an empty or failed page is requested again with the same number.
	 */
	Integer pageNo = 0;
	/**
	 * First merchant-config entry; the food-type tab exists only when this was set, and
	 * FoodTypeSelectListener reads its param value.
	 */
	ParaConfig paraConfig;

	/**
	 * A compile-time constant, so CouponRequestCallback can use it as a case label; it is the only
	 * request type this fragment sends.
	 */
	private final int startPage = 1;

	private View contentView;

	private ExpandTabView expandTabView;

	ViewMiddle areaView;
	ViewRight popularityView; // 人气
	ViewRight foodTypeView; // 菜系

    /**
     * Filled in step by initViews, so index i of tabViews and index i of tabTitles describe the
     * same tab; indexOfTab depends on that pairing.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();
	private List<DiscountInfo> discounts = new ArrayList<DiscountInfo>();
    private List<String> tabTitles = new ArrayList<String>();
	private XListView couponListView;
	private DiscountAdapter2 couponAdapter;
    /**
     * Holds the latest request only; onDestroyView cancels it so a pending response does not reach
     * views that are gone.
     */
    private HttpHandler<String> requestHandler;

	/**
	 * An EmptyDataView used for empty-list and error hints; the modal spinner is the separate
	 * LoadingDialog.
	 */
	EmptyDataView loadingDialog;

    /**
     * Set by onRefresh and the filter listeners; onSuccess clears the list while it is set, and
     * parseCoupons resets it. A failed request leaves it set, so the next successful response
     * still replaces the list.
     */
    boolean needRefresh = false;

    /**  当前浏览的广告标志 */
    private boolean hasAdvert;

    /**  地理位置 */
    private TextView localAreaText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.coupon_main_item, container,
				false);
		return contentView;
	}

	/**
	 * Views must exist before the tabs are set up, and tabs before their listeners. hasAdvert is
	 * read before the first loadPage because it picks the advert flag; an arguments bundle is
	 * required, and a missing key counts as false.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupTabs();
		setListeners();
        hasAdvert = getArguments().getBoolean("advertFlag", false);
		/* 进行网络请求 */
        loadPage(pageNo);
	}

	@Override
	public void onDestroyView() {
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
		super.onDestroyView();
	}

	/**
	 * Each tab is added only when its config yields data, so a tab's index depends on which
	 * configs were present; with no area config the food-type tab is index 0.
	 */
	private void initViews() {
        loadingDialog = new EmptyDataView(this);

        expandTabView = (ExpandTabView) contentView
                .findViewById(R.id.coupon_choiceitem_exptabview);
        couponListView = (XListView) contentView
                .findViewById(R.id.coupon_business_lstview);
        localAreaText = (TextView) contentView.findViewById(R.id.coupon_localarea_txt);
        localAreaText.setText(getString(R.string.local_your_position) + AppUtils.getLbsDetailsInfo());

        /** 城市列表 */
        ReturnMsg areaInfo = AppUtils.fromJson(AppUtils.getAreaConfig(), ReturnMsg.class);
        ReturnMsg returnMsg = AppUtils.fromJson(AppUtils.getMerchantConfig(), ReturnMsg.class);
        if(areaInfo != null && !"".equals(areaInfo)) {
            areaView = new ViewMiddle(getActivity(), areaInfo, R.color.white);
            tabViews.add(areaView);
            tabTitles.add(getResources().getString(R.string.all_area));
        }
        if(returnMsg != null && !"".equals(returnMsg)) {
            paraConfig = returnMsg.getReturnMsg().get(0);

            if (paraConfig.getSubList() != null) {
                String[] text = new String[paraConfig.getSubList().size()];
                String[] value = new String[paraConfig.getSubList().size()];

                for (int i = 0; i < paraConfig.getSubList().size(); i++) {
                    text[i] = paraConfig.getSubList().get(i).getParamDesc();
                    value[i] = paraConfig.getSubList().get(i).getParamValue();
                }
                foodTypeView = new ViewRight(getActivity(), text, value);
                tabViews.add(foodTypeView);
                tabTitles.add(getResources().getString(R.string.food_type));
            }
        }
        // The popularity config's returnMsg field is a JSON array of ParamInfo; stsWords become
        // the labels and stsId the values.
        String content = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
        if(!(content == null || "".equals(content))){
            Type t = new ParamInfoListTypeToken(this).getType();
            List<ParamInfo> popularities  = new Gson().fromJson(content, t);
            String[] text = new String[popularities.size()];
            String[] value = new String[popularities.size()];

            for (int i = 0; i < popularities.size(); i++) {
                text[i] = popularities.get(i).getStsWords();
                value[i] = popularities.get(i).getStsId();
            }

            popularityView = new ViewRight(getActivity(), text, value);
            tabViews.add(popularityView);
            tabTitles.add(getResources().getString(R.string.popularity));
        }

		couponAdapter = new DiscountAdapter2(this, discounts);
		couponListView.setAdapter(couponAdapter);
        // Both pull gestures start disabled; parseCoupons enables pull-to-refresh after a response
        // and decides pull-to-load from the page size.
        couponListView.setPullLoadEnable(false);
        couponListView.setPullRefreshEnable(false);
        couponListView.setXListViewListener(this);

        sortType = "";
        sortFlag = "Y";
	}


    /**
     * Resetting the counter makes the request ask for page 1; the old rows stay until onSuccess
     * clears them because needRefresh is set.
     */
    @Override
    public void onRefresh() {
        pageNo = 0;
        needRefresh = true;
        loadPage(pageNo);
    }

    /**
     * pageNo already counts loaded pages, so passing it requests the next one.
     */
    @Override
    public void onLoadMore() {
        loadPage(pageNo);
    }

    /**
     * Increments only its parameter copy; the field moves in parseCoupons. With pageNo 2 this asks
     * for page 3 with a page size of 20. The branches differ only in the advert flag, Y or N.
     */
    void loadPage(int pageNo) {
        pageNo += 1;
        RequestParams params;
        if (hasAdvert) {
            // Advertisement request
            params = QueueApplication.requestApi.queryDiscounts(foodType, foodTypeId, areaId, areaName, sortType,
                    sortFlag, "Y",pageNo, 20,AppUtils.getUserId());
        } else {
            // Generic coupon request
            params = QueueApplication.requestApi.queryDiscounts(foodType, foodTypeId, areaId, areaName, sortType,
                    sortFlag,"N", pageNo, 20,AppUtils.getUserId());
        }
        sendCouponRequest(params, startPage);
    }

	/**
	 * 初始化可拉伸筛选栏的数据和视图
	 */
	private void setupTabs() {
		AppUtils.trace(getClass(), "initVaule");

		if (tabViews != null && !tabTitles.isEmpty() && tabViews.size() > 0) {
            String[] mTextArray = tabTitles.toArray(new String[tabTitles.size()]);
			expandTabView.setupTabsFromArray(mTextArray, tabViews);
		}
	}

	/**
	 * Attaches a listener only to tabs that exist; one exception is printed and skips the
	 * remaining listeners.
	 */
	private void setListeners() {
		try {
            if (areaView != null) {
                areaView.setOnSelectListener(new AreaSelectListener(this));
            }
			if (foodTypeView != null) {
				foodTypeView.setOnSelectListener(new FoodTypeSelectListener(this));
			}
			if (popularityView != null) {
                popularityView.setOnSelectListener(new InputCommitListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Collapses any open tab, then retitles the tab holding view unless it already shows showText.
     * When showText is the fixed select-all label and keyword K is non-empty, K is shown instead.
     * A view that is not a tab changes nothing.
     */
    final void updateTabText(View view, String keyword, String showText, String areaName, String areaId) {
        expandTabView.collapseTabs();
        int tabIndex = indexOfTab(view);
        if (tabIndex >= 0) {
            if (!expandTabView.getTabTitle(tabIndex).equals(showText)) {
                String tabText = "选择全部" .equals(showText)
                        && keyword != null && !"" .equals(keyword) ? keyword
                        : showText;
                expandTabView.setTabTitle(tabText, tabIndex);
            }
        }
    }

    /**
     * Compares by identity and returns -1 for any view not in tabViews, including null.
     */
    private int indexOfTab(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the modal spinner, which both callback paths dismiss, and replaces requestHandler, so
     * only the newest request can be cancelled.
     */
    private void sendCouponRequest(RequestParams params, int dialogType) {
        AppUtils.trace(getClass(), "connect to web server");
        LoadingDialog.showDialog(getActivity(), true);
        CouponRequestCallback couponCallback = new CouponRequestCallback(dialogType);
        String url = AppConstants.AXIS_URL;
        requestHandler = helper.send(HttpRequest.HttpMethod.POST, url, params, couponCallback);
    }

    private void showHint(String message, int image) {
        loadingDialog.show(message, image);
        loadingDialog.setRetryListener(new RefreshClickListener(this));
    }

    /**
     * 解析数据
     * @param cp
     */
    private  void parseCoupons(String cp){

        // A missing returnMsg, a missing, empty or "{}" discountList, or an empty parsed list all
        // lead to one choice: with nothing loaded, pull-to-refresh is turned off and the no-data
        // hint shown, otherwise a short toast appears. A parsing exception chooses between the
        // failure hint and toast the same way.
        try {
            loadingDialog.hide();
            String jsonInfo = AppUtils.jsonStringField(cp, "returnMsg");
            couponListView.setPullRefreshEnable(true);
            couponListView.setPullLoadEnable(false);
            if (!(jsonInfo == null || "".equals(jsonInfo))) {
                String jsonInfos = AppUtils.jsonStringField(jsonInfo, "discountList");
                if (jsonInfos == null || "".equals(jsonInfos) || "{}".equals(jsonInfos)) {
                    if(discounts == null || discounts.size() == 0){
                        couponListView.setPullRefreshEnable(false);
                        showHint("没有查询到优惠信息", R.drawable.no_data);
                        return;
                    } else {
                        AppUtils.showShortToast(getActivity(), "已经加载全部");
                        return;
                    }
                }

                Type t = new DiscountListTypeToken(this).getType();
                List<DiscountInfo> newDiscounts = new Gson().fromJson(jsonInfos, t);
                if(newDiscounts != null && !newDiscounts.isEmpty()) {
                    pageNo++;

                    // Fewer rows than the page size of 20 sent by loadPage means no further page:
                    // 20 rows enable pull-to-load, 7 rows disable it.
                    if(newDiscounts.size() < 20) {
                        couponListView.setPullLoadEnable(false);
                    } else {
                        couponListView.setPullLoadEnable(true);
                    }
                    discounts.addAll(newDiscounts);
                } else{
                    if(discounts == null || discounts.size() == 0){
                        couponListView.setPullRefreshEnable(false);
                        showHint("没有查询到优惠信息", R.drawable.no_data);
                    } else {
                        AppUtils.showShortToast(getActivity(), "已经加载全部");
                    }
                }
            } else {
                if(discounts == null || discounts.size() == 0){
                    couponListView.setPullRefreshEnable(false);
                    showHint("没有查询到优惠信息", R.drawable.no_data);
                } else {
                    AppUtils.showShortToast(getActivity(), "已经加载全部");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(discounts == null || discounts.size() == 0){
                showHint(getResources().getString(R.string.connection_server_fail),
                        R.drawable.no_data);
            } else{
                AppUtils.showShortToast(getActivity(), getResources().getString(R.string.connection_server_fail));
            }
        } finally {
            // Runs after every path, including the early returns, so the adapter always sees the
            // current list; scrolling to the top happens only for a refresh.
            if (couponAdapter != null) {
                couponAdapter.notifyDataSetChanged();
                if (needRefresh) {
                    couponListView.setSelection(0);
                }
            }
			/* 解析完，置为未刷新 */
            needRefresh = false;
        }
    }

    /**
     * Only request code 1 with a result Intent is handled: the adapter's selected row gets its
     * download count raised by one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //优惠券领取成功后的操作
                if(data != null){
                    if(discounts != null && !discounts.isEmpty()&& couponAdapter != null) {
                        int position = couponAdapter.getSelectedPosition();
                        DiscountInfo disocunt = discounts.get(position);
                        disocunt.setDownloadNum(disocunt.getDownloadNum() + 1);
                        couponAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    /**
     * 电子优惠券异步请求返回对象
     *
     */
    class CouponRequestCallback extends RequestCallBack<String> {

        private int requestType;

        public CouponRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        /**
         * Stops both pull indicators. An empty list shows the retry hint; otherwise a timeout
         * toast appears unless the activity is finishing.
         */
        @Override
        public void onFailure(HttpException e, String s) {
            e.printStackTrace();
            LoadingDialog.dismissDialog();
            couponListView.stopRefresh();
            couponListView.stopLoadMore();
            if(discounts == null || discounts.size() == 0){
                showHint(null, 0);
            } else{
                if(!getActivity().isFinishing())
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.time_out));
            }
        }

        /**
         * Clearing here, before parsing, makes a refresh replace the list while a load-more
         * appends to it.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LoadingDialog.dismissDialog();
            switch (requestType) {
            case startPage:
                AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
                couponListView.stopRefresh();
                couponListView.stopLoadMore();
                if (needRefresh) {
                    discounts.clear();
                }
                parseCoupons(responseInfo.result);
                break;
            default:
                break;
            }
        }
    }
}

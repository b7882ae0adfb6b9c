/*
 * Hosts the coupon tabs and a discount search. Three list fragments share one container and are
 * created lazily on first show, then hidden and shown rather than replaced. CouponTabCheckListener
 * drives the switching, and currentFragment tracks which fragment to hide next. Tapping the header
 * search bar opens a SearchViewWrapper popup; its search callback sends request type 2.
 * CouponListCallBack routes the reply to parseCouponList, which fills the popup's result list or
 * shows the no-result toast.
 */
package com.gartania.android.queueup.ui.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.ui.fragment.CouponListFragment;
import com.gartania.android.queueup.activity.ui.fragment.CouponListFragment2;
import com.gartania.android.queueup.activity.ui.fragment.DiscountListFragment;
import com.gartania.android.queueup.adapter.DiscountAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.custview.SearchViewWrapper;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

public class CouponMainActivity extends BaseActivity implements View.OnClickListener, SearchViewWrapper.SearchDismissListener, SearchViewWrapper.SearchCallBack {

    private FragmentTransaction transaction;//碎片事务

    private FragmentManager fragmentManager;

    /**
     * One Bundle carrying advertFlag is passed as arguments to all three fragments.
     */
    private Bundle arguments;

    private boolean advertFlag;

    private RadioGroup tabGroup;

    private com.gartania.android.queueup.activity.ui.fragment.DiscountListFragment hotFragment;

    private com.gartania.android.queueup.activity.ui.fragment.CouponListFragment2 todayFragment;

    private com.gartania.android.queueup.activity.ui.fragment.CouponListFragment allFragment;

    TextView titleText;

    private TextView timeView;

    private SearchViewWrapper searchView;
    private LinearLayout searchLayout;  //搜索

    private View headerView;

    /**
     * Request type for discount search. It is a constant so it can serve as a case label in
     * CouponListCallBack.
     */
    private final int queryType = 2;

    /**
     * The fragment hidden by the next show call; null only before the first one.
     */
    private Fragment currentFragment;//当前展示的fragment

    /**
     * Loaded once in initView and reused for every empty or missing search result.
     */
    private String noResultText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_main);
        AppConstants.lastErrorMessage = "22";
        initView();
        setTabListener();
        // After recreation, the fragment manager brings back fragments tagged hot, today and all
        // while the fields here start null. Removing them first keeps the show methods from adding
        // a second fragment under the same tag.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = fragmentManager.beginTransaction();
            for (String tag : new String[] {"hot", "today", "all"}) {
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null) {
                    restoredTransaction.remove(restored);
                }
            }
            restoredTransaction.commit();
        }
        // The hot tab is always shown first, including after recreation.
        showHotCoupons();
    }

    private void initView() {
        searchView = new SearchViewWrapper(this);
        searchView.setCallBack(this);
        searchView.setDismissListener(this);
        headerView = findViewById(R.id.header_include);
        searchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(this);
        advertFlag = getIntent().getBooleanExtra("advertFlag", false);
        tabGroup = (RadioGroup) findViewById(R.id.coupon_radio_button_group);
        titleText = (TextView) findViewById(R.id.header_title_show);
        fragmentManager = this.getSupportFragmentManager();
        arguments = new Bundle();
        arguments.putBoolean("advertFlag", advertFlag);
        titleText.setText("最热优惠");
        noResultText = getString(R.string.no_find_coupon_list);
    }

    private void setTabListener() {
        tabGroup.setOnCheckedChangeListener(new CouponTabCheckListener(this));
    }

    /**
     * Adds the hot fragment on first use and reuses it afterwards. The steps are to hide the
     * current fragment and show this one in a single transaction, then record it as current.
     */
    final void showHotCoupons() {
        transaction = fragmentManager.beginTransaction();
        if (hotFragment == null) {
            AppUtils.trace(getClass(), "addHotCouponView");
            hotFragment = new com.gartania.android.queueup.activity.ui.fragment.DiscountListFragment();
            // The same arguments Bundle is passed here as to the other two fragments.
            hotFragment.setArguments(arguments);//传参
            transaction.add(R.id.coupon_main_framelayout, hotFragment, "hot");
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(hotFragment);
        transaction.commit();
        // currentFragment is updated right after commit, so the next switch hides this fragment
        // even though the commit runs later.
        currentFragment = hotFragment;
    }

    /**
     * Works the same way as showHotCoupons for the today fragment, tagged "today".
     */
    final void showTodayCoupons() {
        transaction = fragmentManager.beginTransaction();
        if (todayFragment == null) {
            AppUtils.trace(getClass(), "addTodayCouponView");
            todayFragment = new com.gartania.android.queueup.activity.ui.fragment.CouponListFragment2();
            todayFragment.setArguments(arguments);//传参
            transaction.add(R.id.coupon_main_framelayout, todayFragment, "today");
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(todayFragment);
        transaction.commit();
        currentFragment = todayFragment;

    }

    /**
     * Works the same way as showHotCoupons for the all fragment, tagged "all".
     */
    final void showAllCoupons() {
        transaction = fragmentManager.beginTransaction();
        if (allFragment == null) {
            AppUtils.trace(getClass(), "addAllCouponView");
            allFragment = new CouponListFragment();
            allFragment.setArguments(arguments);//传参
            transaction.add(R.id.coupon_main_framelayout, allFragment, "all");
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(allFragment);
        transaction.commit();
        currentFragment = allFragment;

    }

    /**
     * Unlike the image screen, this opens the dialog whenever showDialog is true, without checking
     * for one already showing.
     */
    private void sendRequest(String url, RequestParams params, int requestType, boolean showDialog) {
        AppUtils.trace(getClass(), "connect to web server");
        if (showDialog) {
            LoadingDialog.showDialog(this, true);
        }
        final CouponListCallBack callBack = new CouponListCallBack(requestType);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    class CouponListCallBack extends RequestCallBack<String> {

        private int requestType;

        public CouponListCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(this.getClass(), "result=" + responseInfo.result);
            LoadingDialog.dismissDialog();
            // Only search replies (type 2) are parsed; any other type is ignored after the dialog
            // is dismissed.
            switch (requestType) {
                case queryType:
                    parseCouponList(responseInfo.result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            AppUtils.trace(this.getClass(), "onFailure = " + s + ",error=" + e);
            LoadingDialog.dismissDialog();
            AppUtils.showShortToast(CouponMainActivity.this, getString(R.string.time_out));
        }
    }

    /**
     * Rejects the reply in steps: an empty returnMsg, then an empty or "[]" discountList, then an
     * empty parsed list. Each rejection shows the no-result toast and leaves the previous results
     * in place.
     */
    private void parseCouponList(String result) {
        try {
            String returnMsg = AppUtils.jsonStringField(result, "returnMsg");
            if (returnMsg == null || "".equals(returnMsg)) {
                AppUtils.showLongToast(CouponMainActivity.this, noResultText);
                return;
            }
            // discountList is read from the returnMsg string, which is nested JSON, and comes back
            // as raw JSON array text for Gson.
            String discountList = AppUtils.jsonStringField(returnMsg, "discountList");
            if (discountList == null || "".equals(discountList) || "[]".equals(discountList)) {
                AppUtils.showLongToast(CouponMainActivity.this, noResultText);
                return;
            }
            ///json转换对象
            Gson gson = new Gson();
            // The subclass captures List<DiscountInfo> as a full generic type, so Gson builds
            // DiscountInfo elements instead of generic maps.
            TypeToken<List<DiscountInfo>> typeToken = new DiscountListTypeToken(this);
            Type type = typeToken.getType();
            List<DiscountInfo> list = gson.fromJson(discountList, type);
            if (list != null && !list.isEmpty()) {
                searchView.getResultLV().setVisibility(View.VISIBLE);
                searchView.removeAllViews();
                DiscountAdapter2 discountAdapter = new DiscountAdapter2(this, list);
                // A new DiscountAdapter2 replaces any earlier one, so each search shows only its
                // own results.
                searchView.getResultLV().setAdapter(discountAdapter);
            } else {
                AppUtils.showLongToast(CouponMainActivity.this, noResultText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showLongToast(CouponMainActivity.this, "数据异常，请联系管理员");
        }
    }




    /**
     * Does nothing while timeView is null or AppUtils.locationReady is false. Exceptions are only
     * logged.
     */
    class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            try {
                if (AppUtils.locationReady == true) {
                    if (timeView != null) {
                        timeView.setText(AppUtils.getLbsDetailsInfo());
                        timeView.invalidate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDismissed() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String name) {
        String userId = AppUtils.getUserId();
        // Searches by name for the current user and always shows the loading dialog.
        sendRequest(AppConstants.AXIS_URL, QueueApplication.requestApi.searchDiscounts(name, userId), queryType, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_title_searchLL:
                // The bar is hidden while the popup is open; onDismissed shows it again.
                searchLayout.setVisibility(View.GONE);
                searchView.showAt(headerView);
                break;
        }
    }
}

/*
 * Shows the details of one coupon and the merchants it applies to, and lets the user download or
 * share it. The detail query uses the owned instance id or the discount id, depending on the
 * launch extras. When the server's apply id is -1, a single "applies to all" label is shown.
 * Otherwise merchants are loaded 20 per page into a list that grows as the user loads more. Every
 * request goes through sendRequest, and CouponRequestCallback routes each reply by a request-type
 * tag. A download or a share result sets downloadChanged, so leaving the screen returns RESULT_OK
 * with the launch intent.
 */
package com.gartania.android.queueup.ui.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MerchantAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.NoScrollXListView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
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

public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    private TextView titleView;
    private ImageView discountImage;
    private ImageView starImage;
    private TextView simpleDescView;
    private TextView descView;
    private TextView validTimeView;
    private TextView downloadNumView;
    private NoScrollXListView couponListView;
    private TextView applyAllView;
    private long discountId;
    private long userId;
    private long discountInstId;
    private LinearLayout shareLayout;
    /**
     * These request-type tags are passed to sendRequest and switched on in CouponRequestCallback;
     * requestApply fetches merchant pages, not an apply action.
     */
    private final int requestDetails = 1;
    private final int requestApply = 2;
    private final int requestDownload = 3;
    /**
     * onActivityResult reacts only to this request code, and only when the result is RESULT_OK.
     */
    private static final int REQUEST_SHARE=100;
    private MerchantAdapter2 adapter;
    /**
     * The merchant page number starts at 1; onLoadMore raises it before requesting, and onFailure
     * lowers it again for merchant pages.
     */
    private Integer pageIndex = 1;
    /**
     * This list is the backing list given to the adapter, so it is cleared and appended in place
     * rather than replaced.
     */
    List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
    private Intent launchIntent;
    private BitmapUtils bitmapUtils;
    private ScrollView detailScrollView;
    private boolean isMyCoupon;
    /**
     * This flag is read by onBackPressed and finish(View) to decide whether the caller receives
     * RESULT_OK.
     */
    private boolean downloadChanged = false;
    /**
     * This mirrors the server's isDown flag and is passed to the share screen as "isDowned".
     */
    private boolean isDownloaded = false;
    /**
     * Each sendRequest overwrites this handle, so only the latest request can be cancelled on
     * back.
     */
    private HttpHandler<String> httpHandler;
    private DiscountInfo discountInfo;
    EmptyDataView messageView;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details_main);
        launchIntent = getIntent();
        // Missing extras default to 0 and false; isMyCoupon decides which of the two ids
        // loadDetail sends.
        discountId = launchIntent.getLongExtra("discountId", 0);
        discountInstId = launchIntent.getLongExtra("discountInstId", 0);
        isMyCoupon = launchIntent.getBooleanExtra("isMyCoupon", false);
        initViews();
        loadDetail();
    }

    /**
     * Starts a fresh detail load: it shows the loading dialog, empties the merchant list and
     * resolves the user id. The reply is handled by handleDetailResponse, which may in turn start
     * the first merchant page.
     */
    final void loadDetail() {
        LoadingDialog.showDialog(this, true);
        if (!merchants.isEmpty()) {
            merchants.clear();
        }
        try {
            // A missing or non-numeric user id becomes -1; for example "abc" throws
            // NumberFormatException and lands in the catch, so the server receives the string
            // "-1".
            if (AppUtils.getUserId() == null) {
                userId = -1;
            } else
                userId = Long.parseLong(AppUtils.getUserId());
        } catch (Exception e) {
            userId = -1;
        }
        RequestParams requestParams = null;
        if (isMyCoupon) {
            requestParams = QueueApplication.requestApi.queryDiscountInstance(discountInstId, String.valueOf(userId));
        } else {
            requestParams = QueueApplication.requestApi.queryDiscountDetail(discountId, String.valueOf(userId));
        }
        sendRequest(requestParams, requestDetails);
    }

    /**
     * This sends the raw user id string, not the parsed userId field, and a page size of 20 that
     * matches the threshold in handleMerchantResponse.
     */
    private void loadMerchantPage(int pageIndex) {
        RequestParams params = QueueApplication.requestApi.queryDiscountMerchants(discountId, pageIndex, 20, AppUtils.getUserId());
        sendRequest(params, requestApply);
    }

    private void initViews() {
        messageView = new EmptyDataView(this);
        bitmapUtils = new BitmapUtils(getApplicationContext());
        detailScrollView = (ScrollView) findViewById(R.id.coupon_detail_sv);
        titleView = (TextView) findViewById(R.id.header_title_show);
        discountImage = (ImageView) findViewById(R.id.coupon_details_image);
        simpleDescView = (TextView) findViewById(R.id.coupon_simple_desc);
        descView = (TextView) findViewById(R.id.coupon_details_desc);
        downloadNumView = (TextView) findViewById(R.id.coupon_details_download_num);
        couponListView = (NoScrollXListView) findViewById(R.id.coupon_details_list);
        applyAllView = (TextView) findViewById(R.id.coupon_details_apply_all);
        shareLayout = (LinearLayout) findViewById(R.id.share_ll);
        validTimeView = (TextView) findViewById(R.id.coupon_details_validTime);
        starImage = (ImageView) findViewById(R.id.star_img);
        starImage.setImageResource(R.drawable.image_coupon_icon);
        // Both pull gestures start disabled; handleMerchantResponse turns load-more on only after
        // a full page arrives.
        couponListView.setPullLoadEnable(false);
        couponListView.setPullRefreshEnable(false);
        couponListView.setXListViewListener(this);
        shareLayout.setOnClickListener(this);
        // The share button and download counter stay hidden until fillDetails reveals them for
        // coupons that are not the user's own.
        shareLayout.setVisibility(View.GONE);
        downloadNumView.setVisibility(View.GONE);
        adapter = new MerchantAdapter2(this, merchants);
        couponListView.setAdapter(adapter);
        couponListView.setOnItemClickListener(new CouponDetailsItemClickListener(this));
        titleView.setText(getString(R.string.coupon_details_title));
        downloadNumView.setOnClickListener(this);
    }

    /**
     * Every request is a POST to the same endpoint; the callback keeps requestType so onSuccess
     * knows which handler to run.
     */
    private void sendRequest(RequestParams params, final int requestType) {
        AppUtils.trace(getClass(), "connect to web server");
        RequestCallBack callBack = new CouponRequestCallback(requestType);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    /**
     * Reads the "returnMsg" field of the reply; empty, "null" and "{}" all count as not found and
     * show the error view with a retry listener.
     */
    private void handleDetailResponse(String result) {
        String value = null;
        value = AppUtils.jsonStringField(result, "returnMsg");
        if (value == null || "".equals(value) || "null".equals(value) || "{}".equals(value)) {
            showError(getString(R.string.no_find_coupon_detail), R.drawable.no_data);
            return;
        }

        discountInfo = AppUtils.fromJson(value, DiscountInfo.class);
        // A parsed object without a discount id is treated the same as an absent one.
        if (discountInfo == null || discountInfo.getDiscountId() == null) {
            showError(getString(R.string.no_find_coupon_detail), R.drawable.no_data);
            return;
        }
        detailScrollView.setVisibility(View.VISIBLE);
        fillDetails();
        // an apply id of -1 means the coupon applies to all merchants
        if (discountInfo.getApplyId() != null && discountInfo.getApplyId() == -1) {
            applyAllView.setVisibility(View.VISIBLE);
            couponListView.setVisibility(View.GONE);
            LoadingDialog.dismissDialog();
        } else {
            applyAllView.setVisibility(View.GONE);
            couponListView.setVisibility(View.VISIBLE);
            loadMerchantPage(pageIndex);
        }
    }

    private void showError(String message, int imageId) {
        messageView.show(message, imageId);
        messageView.setRetryListener(new CouponDetailsClickListener(this));
    }

    /**
     * Unwraps "returnMsg", then its "discountRelatedInfo" field, and parses that as a list of
     * MerchantInfo. Any empty step shows a toast and disables load-more, leaving the existing list
     * untouched.
     */
    private void handleMerchantResponse(String result) {
        String value = null;
        value = AppUtils.jsonStringField(result, "returnMsg");
        if (value == null || "".equals(value)) {
            AppUtils.showShortToast(CouponDetailsActivity.this, getString(R.string.no_applicable_merchant));
            couponListView.setPullLoadEnable(false);
            return;
        }
        value = AppUtils.jsonStringField(value, "discountRelatedInfo");
        if (value == null || "".equals(value) || "null".equals(value)) {
            AppUtils.showShortToast(CouponDetailsActivity.this, getString(R.string.no_applicable_merchant));
            couponListView.setPullLoadEnable(false);
            return;
        }
        Gson gson = new Gson();
        Type type = new MerchantListTypeToken(this).getType();
        List<MerchantInfo> resultList = gson.fromJson(value, type);
        if (resultList == null || resultList.isEmpty()) {
            couponListView.setPullLoadEnable(false);
            AppUtils.showShortToast(CouponDetailsActivity.this, getString(R.string.no_applicable_merchant));
            return;
        }
        // Worked example: a page of 20 enables load-more and a page of 7 disables it. If the last
        // page holds exactly 20, the next request returns empty and hits the toast branch.
        if (resultList.size() < 20)
            couponListView.setPullLoadEnable(false);
        else
            couponListView.setPullLoadEnable(true);
        // New merchants are appended, so earlier pages stay visible, and the adapter is told to
        // redraw.
        merchants.addAll(resultList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the views from discountInfo. Any exception is printed and swallowed, which can leave
     * the screen partly filled.
     */
    private void fillDetails() {
        try {
            if(!isMyCoupon){
                shareLayout.setVisibility(View.VISIBLE);
                downloadNumView.setVisibility(View.VISIBLE);
            }
            if (isMyCoupon) {
                // For owned coupons, state "S" prefixes a used notice and "E" an expired notice;
                // any other state shows the authentication code above the summary.
                if ("S".equalsIgnoreCase(discountInfo.getState())) {
                    simpleDescView.setText("【此优惠劵已使用】\n" + discountInfo.getDiscountSummary());
                } else if ("E".equalsIgnoreCase(discountInfo.getState())) {
                    simpleDescView.setText("【此优惠劵已失效】\n" + discountInfo.getDiscountSummary());
                } else {
                    simpleDescView.setText("鉴权码：" + discountInfo.getAuthenticationCode() + "\n" + discountInfo.getDiscountSummary());
                }
            } else {
                simpleDescView.setText(discountInfo.getDiscountSummary());
            }

            descView.setText(Html.fromHtml("" + discountInfo.getDiscountDesc()));
            if (discountInfo.getDownloadNum() != null) {
                downloadNumView.setText(Html.fromHtml("下载次数:<font color=#CC3300>" + discountInfo.getDownloadNum().toString() + "</font>"));
            }
            if (discountInfo.getDiscountImage() != null) {
                bitmapUtils.display(discountImage, discountInfo.getDiscountImage());
            }
            // Only "Y" and "N" change the icon and isDownloaded; any other value leaves both as
            // they were.
            if ("Y".equals(discountInfo.getIsDown())) {
                downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_yes), null, null);
                isDownloaded = true;
            } else if ("N".equals(discountInfo.getIsDown())) {
                downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_no), null, null);
                isDownloaded = false;
            }
            // Dates are formatted as yyyy-MM-dd; only the expiry date is checked before both are
            // formatted.
            if(discountInfo.getExpDate()!=null){
                String expDate = AppUtils.formatTime(discountInfo.getExpDate().getTime(),"yyyy-MM-dd");
                String effDate = AppUtils.formatTime(discountInfo.getEffDate().getTime(),"yyyy-MM-dd");
                validTimeView.setText("有效期：" + effDate + " 至  " + expDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This stays empty because pull-to-refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * The page is advanced before the request; a failed merchant request rolls it back, so the
     * same page is retried next time.
     */
    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadMerchantPage(pageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_details_download_num:
                requestDownloadCoupon();
                break;
            case R.id.share_ll:
                Intent intent = new Intent();
                intent.setClass(CouponDetailsActivity.this, CouponImageACtivity.class);
                intent.putExtra("discountInfo", discountInfo);
                intent.putExtra("isDowned",isDownloaded);
                startActivityForResult(intent, REQUEST_SHARE);
                break;
        }
    }

    /**
     * Returns early when the login check fails, or when the stored user has no id. Otherwise it
     * submits the discount id with its effective and expiry dates as yyyy-MM-dd.
     */
    private void requestDownloadCoupon() {
        if (!AppUtils.checkLoginOrRedirect(this)) {
            return;
        }
        UserInfo user = AppUtils.getCurrentUserInfo();
        String userId;
        if (user == null || user.getUserId() == null) {
            return;
        } else
            userId = user.getUserId().toString();
        LoadingDialog.showDialog(this, true);
        RequestParams requestParams = QueueApplication.requestApi.submitDiscountParam(String.valueOf(discountId), userId
                , AppUtils.formatDate(discountInfo.getEffDate(), "yyyy-MM-dd"), AppUtils.formatDate(discountInfo.getExpDate(), "yyyy-MM-dd"));
        sendRequest(requestParams, requestDownload);
    }

    /**
     * An in-flight request is cancelled only while the loading dialog shows; the result intent is
     * set before the superclass finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (LoadingDialog.isDialogShowing()) {
            if (httpHandler != null) {
                httpHandler.cancel();
            }
            LoadingDialog.dismissDialog();
        }
        if (downloadChanged) {
            setResult(Activity.RESULT_OK, launchIntent);
        }
        super.onBackPressed();
    }

    /**
     * This overrides a BaseActivity hook that takes a view, and applies the same result rule as
     * the back key.
     */
    @Override
    public void finish(View view) {
        if (downloadChanged) {
            setResult(Activity.RESULT_OK, launchIntent);
        }
        super.finish(view);
    }

    /**
     * Each instance is bound to one request type, chosen when sendRequest creates it.
     */
    class CouponRequestCallback extends RequestCallBack<String>{
        private int requestType;

        public CouponRequestCallback(int requestType){
            this.requestType = requestType;
        }
        @Override
        public void onFailure(HttpException e, String s) {
            LoadingDialog.dismissDialog();
            // Example: a failed load of page 3 stops the list footer and sets pageIndex back to 2;
            // the value never drops below 1.
            if (requestType == requestApply) {
                couponListView.stopLoadMore();
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
            }
            AppUtils.showShortToast(CouponDetailsActivity.this, getString(R.string.time_out));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            LoadingDialog.dismissDialog();
            switch (requestType) {
                case requestDetails:
                    AppUtils.trace(getClass(), "DISCOUNT_DETAILS = " + arg0.result);
                    handleDetailResponse(arg0.result);
                    break;
                case requestApply:
                    AppUtils.trace(getClass(), "APPLY_DISCOUNT = " + arg0.result);
                    couponListView.stopLoadMore();
                    handleMerchantResponse(arg0.result);
                    break;
                case requestDownload:
                    AppUtils.trace(getClass(), "DOWNLOAD_COUPON = " + arg0.result);
                    // "true" marks the coupon downloaded and shows the count plus one, for example
                    // 41 becomes 42, then records downloadChanged. Any unrecognised reply is shown
                    // to the user as raw text.
                    String returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
                    if (returnMsg != null && "true".equals(returnMsg)) {
                        discountInfo.setIsDown("Y");
                        AppUtils.showShortToast(CouponDetailsActivity.this, "优惠券下载成功");
                        downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_yes), null, null);
                        // The text is built from the old count plus one before the stored count is
                        // raised, so the label and the field agree.
                        downloadNumView.setText(Html.fromHtml("下载次数:<font color=#CC3300>" + String.valueOf(discountInfo.getDownloadNum()+1) + "</font>"));
                        discountInfo.setDownloadNum(discountInfo.getDownloadNum() + 1);
                        downloadChanged = true;
                    } else if ("false".equals(returnMsg)) {
                        AppUtils.showShortToast(CouponDetailsActivity.this, "优惠券下载失败");
                        downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_no), null, null);
                    } else if ("123".equals(returnMsg)) {
                        // the coupon was already downloaded
                        discountInfo.setIsDown("Y");
                        AppUtils.showShortToast(CouponDetailsActivity.this, getString(R.string.downed_coupon));
                        downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_yes), null, null);
                    } else {
                        AppUtils.showShortToast(CouponDetailsActivity.this, returnMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // A share result counts as a download: a null count becomes 0, otherwise it rises by one
         // (5 becomes 6). The icon switches to downloaded and downloadChanged is set.
         if(requestCode==REQUEST_SHARE&&resultCode==RESULT_OK){
            downloadNumView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.download_yes), null, null);
            discountInfo.setDownloadNum(discountInfo.getDownloadNum()==null?0:discountInfo.getDownloadNum()+1);
            downloadNumView.setText(Html.fromHtml("下载次数:<font color=#CC3300>" + discountInfo.getDownloadNum()
                    .toString() + "</font>"));
            downloadChanged=true;
        }
    }
}

/*
 * Shows one merchant's group-purchase deals, with a header for the merchant's details. The
 * merchant object and city code come from the launching intent. onCreate requests page 1 by POST
 * and shows a loading dialog. MerchantDetailsCallback hands each reply to handleDetailResponse,
 * which fills the header from the first non-empty page, appends rows to the list shared with the
 * adapter, and turns on load-more whenever a full page of 20 arrives. Header taps go through
 * onClick to map navigation, phone dialling, login-gated direct buying and text sharing.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.GroupPurchaseAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.ui.directbuy.DirectBuyActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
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

/**
 * 团购商家详情
 */
public class GroupShopMerchantActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {

    /**
     * Read from the "groupShopInfo" extra. It fills the header and supplies the merchant id for
     * every page request, so it must be present before loadMerchantPage runs.
     */
    private GroupShopInfo shopInfo;                //商家信息
    /**
     * A compile-time constant because the callback's switch uses it as a case label; it is the
     * only request type this activity sends.
     */
    private final int queryType = 1;                //查询团购商家的类型
    /**
     * Replaced by every sendRequest call so that onBackPressed can cancel the latest request.
     */
    private HttpHandler<String> httpHandler;
    private String cityCode;                        //用户所选城市码
    private XListView listView;                        //显示团购信息的列表
    private LinearLayout iconLayout;                //商家优惠标识

    private ImageView merchantImage;                //商家封面图片
    private TextView nameView;                        //商家名称
    private TextView countView;                        //评论数量
    private TextView addressView;                    //地址信息
    private TextView shopView;                        //团购数量
    private RatingBar starBar;                        //评星点评
    private Button buyButton;                        //立即购买按钮
    private GroupPurchaseAdapter adapter;            //适配器
    EmptyDataView tipView;                            //没有数据时的提示
    /**
     * The same list passed to the adapter at construction; handleDetailResponse appends to it and
     * then calls notifyDataSetChanged, and showTip checks it to choose between a tip page and a
     * toast.
     */
    List<GroupShopInfo.GroupPurchaseShop> shopList = new ArrayList<GroupShopInfo.GroupPurchaseShop>();//团购商家集合
    /**
     * Starts at 1 for the first request; onLoadMore increments it before requesting, so the first
     * pull asks for page 2.
     */
    int page = 1;                                    //团购信息页数
    /**
     * Makes sure header text and flag icons are set from one reply only; without it every later
     * page would add the flag icons to iconLayout again.
     */
    private boolean infoLoaded = false;                //商家信息是否加载过
    private String shareText = "添翼好吃佬APP下载地址http://www.queue-app.example/download/app.apk";
    private TextView titleView;
    private LinearLayout shareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_shop_merchant_details);
        // Must run before loading, because it reads shopInfo and cityCode from the intent, and
        // loadMerchantPage needs both.
        initViews();
        // Only the first page blocks with the dialog; later pages come from onLoadMore without
        // one.
        loadMerchantPage(page, true);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_title_show);
        shareLayout = (LinearLayout)findViewById(R.id.share_ll);
        listView = (XListView)findViewById(R.id.group_shop_merchant_details_xlist);
        adapter = new GroupPurchaseAdapter(this, shopList);
        // Load-more starts off and is switched on only by handleDetailResponse when a full page
        // arrives; refresh stays off.
        listView.setPullLoadEnable(false);//加载更多
        listView.setPullRefreshEnable(false);//刷新
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new GroupShopMerchantItemClickListener(this));
        tipView = new EmptyDataView(this);
        
        // If the sender left this extra out, shopInfo is null and loadMerchantPage's getMerchantId
        // call throws a NullPointerException.
        shopInfo = (GroupShopInfo) getIntent().getSerializableExtra("groupShopInfo");
        cityCode = getIntent().getStringExtra("cityCode");
        titleView.setText("商家团购详情");
        shareLayout.setOnClickListener(this);
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 创建列表的头部
     */
    private View createHeaderView() {
        // Inflated without a parent and added as the list header; the views are kept in fields so
        // fillShopInfo can fill them once the reply arrives.
        View headerView = LayoutInflater.from(this).inflate(R.layout.group_shop_merchant_details_header, null);
        nameView = (TextView) headerView.findViewById(R.id.group_shop_merchant_details_name);
        countView = (TextView) headerView.findViewById(R.id.group_shop_merchant_details_num);
        addressView = (TextView) headerView.findViewById(R.id.group_shop_merchant_details_address);
        shopView = (TextView) headerView.findViewById(R.id.group_shop_merchant_details_shop);
        starBar = (RatingBar) headerView.findViewById(R.id.group_shop_merchant_details_star);
        iconLayout = (LinearLayout) headerView.findViewById(R.id.group_shop_merchant_details_icon);
        merchantImage = (ImageView) headerView.findViewById(R.id.group_shop_merchant_details_img);
        buyButton = (Button) headerView.findViewById(R.id.group_shop_merchant_details_buy);
        
        // The address and call views go to onClick from the start; the buy button gets its
        // listener only in fillShopInfo, when online billing is "Y".
        addressView.setOnClickListener(this);
        headerView.findViewById(R.id.group_shop_merchant_details_call).setOnClickListener(this);
        return headerView;
    }

    /**
     * 填充商家信息
     */
    private void fillShopInfo(String infoCount) {
        // Set before the null check, so a missing shopInfo is not tried again on later pages.
        infoLoaded = true;//记录信息加载标签
        if(shopInfo!=null) {
            ImageLoaderHelper.getInstance().display(merchantImage, shopInfo.getImageName());
            nameView.setText(AppUtils.toStringOrEmpty(shopInfo.getMerchantName()));            //商家名称
            countView.setText(AppUtils.toStringOrEmpty(shopInfo.getJudgeCount())+"条");    //评论数量
            addressView.setText(AppUtils.toStringOrEmpty(shopInfo.getAddr()));                //地址
            // infoCount is the server's "count" string from the first page, so "12" shows as "
            // 团购(12)".
            shopView.setText("  团购("+infoCount+")");                                //团购数量
            try {
                // If the average is null or not numeric, Float.valueOf throws, the exception is
                // caught and the bar keeps its default rating.
                starBar.setRating(Float.valueOf(shopInfo.getAvgJudge()));            //设置评星
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Comparing against the literal keeps a null flag from throwing; only "Y" shows the
            // button.
            if("Y".equals(shopInfo.getOnlineBillFlag())) {//在线买单
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setOnClickListener(this);
            }
            if("Y".equals(shopInfo.getSupportCouponFlag())) {//支持优惠券
                iconLayout.addView(createFlagIcon(R.drawable.gift_flag_icon));
            }
            Integer cardFlag = shopInfo.getCardFlag();
			// The null check comes before unboxing, since comparing a null Integer with 0 would
			// throw.
			if (cardFlag != null && cardFlag > 0) {// 支持会员卡
				iconLayout.addView(createFlagIcon(R.drawable.icon_ka));
			}
			Integer discountFlag = shopInfo.getDiscountFlag();
			if (discountFlag != null && discountFlag > 0) {// 支持打折优惠
				iconLayout.addView(createFlagIcon(R.drawable.icon_hui));
			}
        }
    }

    /**
     * 创建标识图标
     */
    private View createFlagIcon(int flag) {
        ImageView flagView = new ImageView(this);
        // Each icon is a 15dp square with a 2dp left margin, so icons sit spaced in a row.
        int width = AppUtils.dpToPx(this, 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(AppUtils.dpToPx(this, 2), 0, 0, 0);
        flagView.setLayoutParams(lp);
        flagView.setImageResource(flag);
        return flagView;
    }

    @Override
    public void onBackPressed() {
        // Only a request with a visible dialog is cancelled here, which means the first page;
        // load-more requests show no dialog and keep running.
        if (LoadingDialog.isDialogShowing()) {// 如果Dialog还在，那么取消http请求
            if (httpHandler != null) {
                httpHandler.cancel();// 取消http请求
            }
            LoadingDialog.dismissDialog();// 隐藏dialog
        }
        super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see com.gartania.android.queueup.custview.XListView.XListViewListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        
    }

    /* (non-Javadoc)
     * @see com.gartania.android.queueup.custview.XListView.XListViewListener#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        loadMerchantPage(++page, false);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.group_shop_merchant_details_address://商家地址
            openMapNavigation();
            break;
        case R.id.group_shop_merchant_details_buy://立即购买
            // Runs openDirectBuy only when logged in. shopInfo is non-null here because the button
            // is made visible only inside fillShopInfo's null check.
            if(AppUtils.checkLoginOrRedirect(this)) {
                openDirectBuy();
            }
            break;
        case R.id.group_shop_merchant_details_call://拨打商家电话
            if(shopInfo!=null && shopInfo.getContactNbr()!= null) {
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shopInfo.getContactNbr()));
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                AppUtils.showShortToast(this, "抱歉，暂无号码信息");
            }
            break;
        case R.id.share_ll://分享好友
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "好吃佬分享"));
            break;
        }
    }

    /**
     * 打开地图导航
     */
    private void openMapNavigation() {
        if(shopInfo != null) {
            // Longitude comes first, then latitude; a null result makes the toast below appear
            // instead of navigation.
            String coordinate = AppUtils.joinWithComma(shopInfo.getLongitude(), shopInfo.getLatitude());
            if(coordinate == null)
                AppUtils.showShortToast(this, "商家地图坐标获取异常");
            else {
                AppUtils.trace(getClass(), "coordinate："+coordinate);
                try {
                    // Builds an intent URI for the map app's marker screen. If parsing fails or no
                    // app can handle it, the exception is caught and the same marker opens as a
                    // web page in the browser.
                    Intent intent = Intent.getIntent("intent://map/marker?location="+coordinate+"&title="+shopInfo.getMerchantName()+"&content="+shopInfo.getAddr()+"&src=好吃佬#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse("http://api.map.baidu.com/marker?location="+coordinate+"&title="+shopInfo.getMerchantName()+"&content="+shopInfo.getAddr()+"&output=html");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));//使用浏览器打开
                }
            }
        } else {
            AppUtils.showShortToast(this, "商家地图坐标获取失败");
        }
    }

    /**
     * 打开直接购买的界面
     */
    private void openDirectBuy() {
        Intent intent = new Intent();
        intent.setClass(this, DirectBuyActivity.class);
        // DirectBuyActivity receives the merchant fields under these extra keys.
        intent.putExtra("merchantId", shopInfo.getMerchantId());
        intent.putExtra("merchantName", shopInfo.getMerchantName());
        intent.putExtra("supportCouponFlag", shopInfo.getSupportCouponFlag());
        intent.putExtra("inputDiscountFlag", shopInfo.getInputDiscountFlag());
        intent.putExtra("transferProfitRate", shopInfo.getTransferProfitRate());
        startActivity(intent);
    }

    /**
     * 加载商家详情
     */
    void loadMerchantPage(int pageNo, boolean showDialog) {
        // The page size of 20 matches the full-page test in handleDetailResponse; the other
        // filters are sent as empty strings.
        RequestParams param = QueueApplication.requestApi.queryGroupPurchasesByRegion(pageNo, 20, shopInfo.getMerchantId(), "", cityCode, "");
        sendRequest(AppConstants.AXIS_URL, param, queryType, showDialog);
    }

    /**
     * 发送请求
     */
    private void sendRequest(String url, RequestParams paras, int type, boolean showDialog) {
        AppUtils.trace(getClass(), "connect to web server");
        // The dialog is shown only for the first load, called from onCreate.
        if (showDialog)
            LoadingDialog.showDialog(this,true);
        MerchantDetailsCallback merchantDetailsCallback = new MerchantDetailsCallback(type);
        // Each request gets a new callback that carries its type, and the handler is stored for
        // cancellation.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, paras, merchantDetailsCallback);
    }
    
    class MerchantDetailsCallback extends RequestCallBack<String> {
        
        private int requestType;
        
        public MerchantDetailsCallback(int requestType) {
            this.requestType = requestType;
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Only queryType is handled; any other type just falls through to the cleanup below.
            switch (requestType) {
            case queryType:// 查询团购商家
                AppUtils.trace(this.getClass(), "QUERY_MERCHANT_DETAILS："+"="+responseInfo.result);
                handleDetailResponse(responseInfo.result);
                break;
            default:
                break;
            }
            // This cleanup sits after the switch, so the dialog and pull indicators stop on every
            // reply, including empty ones that return early from handleDetailResponse.
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            AppUtils.trace(this.getClass(), "onFailure = " + msg +",error="+ error);
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            // Image 0 is passed, so a failed first load shows the tip page and a failed later page
            // shows only a toast.
            showTip(getString(R.string.time_out), 0);
        }
    }
    
    /**
     * 处理详情返回结果
     */
    private void handleDetailResponse(String resultStr) {
        // The payload sits under "returnMsg"; an empty string or "[]" means there is no data.
        String resultMsg = AppUtils.jsonStringField(resultStr, "returnMsg");// 获取服务器返回结果
        if ("".equals(resultMsg) || "[]".equals(resultMsg)) {// 服务器数据为空
            showTip("此商家暂无团购信息", R.drawable.no_data);
            return;
        }
        // count is read here but used only when the list below is non-empty and the header is not
        // yet filled.
        String infoCount = AppUtils.jsonStringField(resultMsg, "count");                            //获取团购信息数量
        String groupPurchaseList = AppUtils.jsonStringField(resultMsg, "groupPurchaseList");        //获取团购商家信息集合
        if ("".equals(groupPurchaseList) || "[]".equals(groupPurchaseList)) {            // 服务器数据为空
            showTip("此商家暂无团购信息", R.drawable.no_data);
            return;
        }
        Gson gson = new Gson();
        // GroupPurchaseShopListToken supplies the generic list type Gson needs to build
        // GroupPurchaseShop elements.
        List<GroupShopInfo.GroupPurchaseShop> shops = gson.fromJson(groupPurchaseList, new GroupPurchaseShopListToken(this).getType());// 把服务器返回结果转换成Java对象
        if (shops == null || shops.isEmpty()) {
            showTip("此商家暂无团购信息", R.drawable.no_data);
            return;
        }
        // A full page means more may follow: 20 rows turn load-more on, while 7 rows turn it off
        // and end paging.
        if(shops.size()>=20) {
            listView.setPullLoadEnable(true);//加载更多
        } else {
            listView.setPullLoadEnable(false);//加载更多
        }
        // Only the first non-empty reply fills the header; later pages just append rows.
        if(!infoLoaded)
            fillShopInfo(infoCount);//填充商家数据
        shopList.addAll(shops);
        adapter.notifyDataSetChanged();
        if(listView.getVisibility() == View.GONE)
            listView.setVisibility(View.VISIBLE);        //显示列表
    }
    
    /**
     * 列表为空时显示提示页，否则弹出提示
     */
    private void showTip(String msg, int imgRes) {
        // With no rows yet, the full-page tip with a retry listener replaces the list. Once rows
        // exist, for example when page 3 comes back empty, only a toast appears and the rows stay
        // visible.
        if(shopList==null || shopList.isEmpty()) {
            tipView.show(msg, imgRes);
            tipView.setRetryListener(new GroupShopMerchantRefreshListener(this));
        } else {
            AppUtils.showShortToast(this, msg);
        }
    }
}

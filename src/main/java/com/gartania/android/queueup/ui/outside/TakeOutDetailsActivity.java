/*
 * Screen that loads and shows the details of one takeout item. onCreate reads the item id and
 * title from the intent, shows the title, then posts a detail query to the server with a loading
 * dialog up. TakeOutDetailCallback parses the reply's returnMsg field into a TakeoutInfo. On
 * success it reveals the scroll view, keeps the item with quantity 1, and fills in price, picture
 * and content; a failed parse or a network failure shows a toast instead. The loading dialog is
 * closed in every outcome.
 */
package com.gartania.android.queueup.ui.outside;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.TakeoutInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 外卖详情界面
 * @field takeoutId : 外卖Id，根据Id访问外卖详情页面
 * @field takeoutTitle : 信息标题，将标题用于界面显示
 * @field imageLoader : 根据网络地址(url)加载图片控件
 * @field takeoutInfo : 外卖详情类
 */
public class TakeOutDetailsActivity extends BaseActivity {

    private String takeoutId;
    private String takeoutTitle;

    /**
     * Image loader that shows placeholder images while loading and when a load fails.
     */
    private BitmapUtils imageLoader;
    /**
     * Last successfully loaded item, kept with its quantity set to "1".
     */
    private TakeoutInfo takeoutInfo;
    private TextView priceText;
    private ImageView pictureView;
    private TextView titleText;
    private TextView contentText;
    private ScrollView scrollView;
    private HttpHandler<String> httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeout_details_main);
        initViews();
        loadTakeoutDetail();
    }

    private void initViews() {
        this.imageLoader = new BitmapUtils(this);
        this.imageLoader.configDefaultLoadingImage(R.drawable.default_loading_img);
        this.imageLoader.configDefaultLoadFailedImage(R.drawable.load_failure);
        // The id is what the detail query is built from; the title is only displayed.
        this.takeoutId = this.getIntent().getStringExtra("takeout_id");
        this.takeoutTitle = this.getIntent().getStringExtra("takeout_title");
        AppUtils.trace(this.getClass(), "takeoutId = " + this.takeoutId);
        // start widget:
        this.titleText = (TextView)this.findViewById(R.id.header_title_show);
        this.priceText = (TextView)this.findViewById(R.id.takeout_details_price);
        this.pictureView = (ImageView)this.findViewById(R.id.takeout_details_image);
        this.contentText = (TextView)this.findViewById(R.id.takeout_details_dish_txt);
        this.scrollView = (ScrollView)this.findViewById(R.id.takeOutDetailSV);
        // data:
        this.titleText.setText(this.takeoutTitle);
    }

    /**
     * 显示详情信息
     */
    private void showTakeoutInfo(TakeoutInfo t) {
        // 设置价格
        String price = "<html>价格:<font color=#9e2538><big>"+t.getTakeAwayPrice()+"</big></font>元</html>";
        // Html.fromHtml renders the font and big tags, so a price of 18 shows as 价格:18元 with the
        // number enlarged and coloured.
        this.priceText.setText(Html.fromHtml(price));
        // 加载外卖图片
        this.imageLoader.display(this.pictureView, t.getTakeAwayImage());
        // 设置内容:
        this.contentText.setText(t.getTakeAwayContent());
    }

    /**
     * 获取外卖详情
     */
    private void loadTakeoutDetail() {
        RequestParams requestParams = QueueApplication.requestApi.queryTakeAwayDetail(this.takeoutId);
        this.requestTakeoutDetail(requestParams, 0);
    }

    private void requestTakeoutDetail(RequestParams params, int backAction){
        AppUtils.trace(this.getClass(), "connect to web server");
        // 请加载对话框：
        LoadingDialog.showDialog(this, true);
        TakeOutDetailCallback callback = new TakeOutDetailCallback(backAction);
        String url = AppConstants.AXIS_URL;
        // POSTs the parameters to AXIS_URL; the reply comes back through the callback's onSuccess
        // or onFailure.
        this.httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * 处理网络回调
     */
    class TakeOutDetailCallback extends RequestCallBack<String> {

        private int callbackType; // 回调类型

        public TakeOutDetailCallback(int type){
            this.callbackType = type;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(this.getClass(), "result=" + responseInfo.result);

            // 解析外卖详情
            String takeJson = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
            // The reply's returnMsg field holds the item as JSON; a null result from parsing is
            // treated as a failed fetch.
            TakeoutInfo t = AppUtils.fromJson(takeJson, TakeoutInfo.class);
            if (t == null) {
                AppUtils.showShortToast(TakeOutDetailsActivity.this, "获取信息失败");
            }else {
                // The details become visible only after an item has been parsed.
                scrollView.setVisibility(View.VISIBLE);
                // 缓存数据
                takeoutInfo = t;
                // The cached item starts at a quantity of one.
                takeoutInfo.setTakeAwayNum("1");
                // 展示结果
                showTakeoutInfo(t);
            }
            // 关闭对话框
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            AppUtils.trace(this.getClass(), "onFailure");
            // 关闭对话框
            LoadingDialog.dismissDialog();
            // Every network failure is reported with the same time-out message.
            AppUtils.showShortToast(TakeOutDetailsActivity.this, getString(R.string.time_out));
        }
    }
}

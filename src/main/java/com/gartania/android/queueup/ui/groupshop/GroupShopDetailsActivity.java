/*
 * Shows the details of a group-buy or flash-sale product and starts its purchase. onCreate reads
 * the launch extras into fields and then posts a product-detail request. Every request goes
 * through sendRequest, which shows a loading dialog, keeps the latest handler in httpHandler and
 * hands a ProductResponseCallBack tagged with a request code. The callback parses the product into
 * productInfo and binds it, then splits its attribute list into popup images (imageInfos) and
 * attribute rows. Pressing buy fetches the user's addresses first when the product needs delivery,
 * and the order screen opens from that callback; otherwise the order screen opens at once.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.GroupShopProductInfo;
import com.gartania.android.queueup.bean.ImageInfo;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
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

import org.json.JSONArray;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 团购详情
 *
 */
public class GroupShopDetailsActivity extends BaseActivity implements OnClickListener {

    /**
     * 商品信息
     */
    private GroupShopProductInfo productInfo;

    /**
     * 商品图片
     */
    private ImageView productImage;

    /**
     * 商户名称
     */
    private TextView imageText1;

    /**
     * 商品描述
     */
    private TextView imageText2;

    /**
     * 优惠后价格
     */
    private TextView couponPrice;

    /**
     * 原价格
     */
    private TextView originalPrice;

    /**
     * 商户名称
     */
    private TextView merchantName;
    
    /**
     * 评价数量
     */
    private TextView gradeNum;

    /**
     * 商户距离
     */
    private TextView distance;

    /**
     * 商户地址
     */
    private TextView address;

    /**
     * 已售数量
     */
    private TextView soldNum;

    /**
     * 评分
     */
    private RatingBar ratingBar;

    /**
     * 购买按钮
     */
    private Button buyButton;


    /**
     * 网络任务句柄
     */
    private HttpHandler<String> httpHandler;

    /**
     * Request codes stored in each ProductResponseCallBack so onSuccess knows which response it
     * holds; they are final int constants, which lets them serve as switch case labels there.
     */
    private final int productRequestCode = 1;
    private final int addressRequestCode = 3;

    /**
     * Read from the "productId" extra, with -1 when the extra is absent, and sent both in the
     * detail request and to the order screen.
     */
    private Long productId; // 产品ID
    /**
     * Set to an empty string when the extra is missing, so the equals checks and the request
     * parameter never see null.
     */
    private String groupType; // 团购类型, SECKILL:秒杀
    /**
     * -1 when the extra is absent; any other value makes bindProductData treat the item as a flash
     * sale and check its start flag.
     */
    private long seckillDetailId;

    /**
     * When the "isCanBuy" extra is false, bindProductData hides the buy button entirely.
     */
    private boolean canBuy = true;
    /**
     * Only forwarded to the order screen; nothing on this screen reads it.
     */
    private boolean isStart = false; // 秒杀开始
    /**
     * Stays null until the address request succeeds and Gson fills it; it is passed as the
     * "userAddressesList" extra either way.
     */
    private ArrayList<UserAddress> userAddresses; // 用户地址

    private LinearLayout iconLayout;

    private LinearLayout attrLayout;

    /**
     * Filled only from the attribute group whose type id is "SPTP"; position i here matches page i
     * of the picture popup.
     */
    private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

    /**
     * Built on the first showPicPopup call and reused by later calls.
     */
    private PopupWindow picPopup;

    private LinearLayout shareLayout;

    private ImageView starImage;

    private TextView headerTitle;

    /**
     * Chosen in initViews from groupType and reused in the "no such item" message of
     * handleProductResponse.
     */
    private String title = "";

    /**
     * Shows a message with a retry listener while no product is loaded; see showMessage.
     */
    EmptyDataView emptyDataView;

    private ViewPager picViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_shop_details);

        // initViews must run before the request, because it reads productId, groupType and
        // seckillDetailId from the intent, and requestProductInfo sends those values.
        initViews();

        requestProductInfo();
    }

    private void initViews() {

        shareLayout = (LinearLayout) findViewById(R.id.share_ll);

        starImage = (ImageView) findViewById(R.id.star_img);

        headerTitle = (TextView) findViewById(R.id.header_title_show);

        productImage = (ImageView) findViewById(R.id.group_shop_details_img);

        imageText1 = (TextView) findViewById(R.id.group_shop_details_img_txt1);

        imageText2 = (TextView) findViewById(R.id.group_shop_details_img_txt2);

        couponPrice = (TextView) findViewById(R.id.group_shop_details_coupon);

        originalPrice = (TextView) findViewById(R.id.group_shop_details_price);

        merchantName = (TextView) findViewById(R.id.group_shop_details_merchant_name);

        gradeNum = (TextView) findViewById(R.id.group_shop_details_grade_num);

        distance = (TextView) findViewById(R.id.group_shop_details_distance);

        address = (TextView) findViewById(R.id.group_shop_details_address);

        soldNum = (TextView) findViewById(R.id.group_shop_details_sold_num);

        ratingBar = (RatingBar) findViewById(R.id.group_shop_details_star);

        buyButton = (Button) findViewById(R.id.group_shop_details_buy);

        findViewById(R.id.group_shop_details_call).setOnClickListener(this);

        iconLayout = (LinearLayout) findViewById(R.id.group_shop_details_icon_layout);

        attrLayout = (LinearLayout) findViewById(R.id.group_shop_details_attr_layout);

        productImage.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // Created before any request, so showMessage can use it even when the first response
        // fails.
        emptyDataView = new EmptyDataView(this);

        Intent intent = getIntent();

        isStart = intent.getBooleanExtra("isStart", false);
        productId = intent.getLongExtra("productId", -1);
        seckillDetailId = intent.getLongExtra("seckillDetailId", -1);
        groupType = intent.getStringExtra("groupType");
        if (groupType == null) {
            groupType = "";
        }
        canBuy = intent.getBooleanExtra("isCanBuy", true);

        // Only the exact value "SECKILL" selects the flash-sale title; every other value,
        // including the empty default, gives the group-buy title.
        if ("SECKILL".equals(groupType)) {
            title = "秒杀详情";
        } else {
            title = "团购详情";
        }
        headerTitle.setText(title);
    }

    /**
     * Fills the views from productInfo and adds tag views to iconLayout, so each call appends
     * another set of tags; handleProductResponse calls it once per successful detail response.
     */
    private void bindProductData() {
        if (productInfo != null) {
            // 商品图片
        	ImageLoaderHelper.getInstance().display(productImage, productInfo.getProductImage());
        	
            imageText1.setText(AppUtils.toStringOrEmpty((Object) productInfo.getMerchantName()));
            imageText2.setText(AppUtils.toStringOrEmpty((Object) productInfo.getProductDesc()));

            Double oriPrice = 0.0;
            Double couPrice = 0.0;
            if (productInfo.getProductCharge() != null)
            {
                // Each charge is an integer passed to AppUtils.divideDefault together with 100.0,
                // so the amounts are treated as hundredths of the shown unit; a null charge leaves
                // the value at 0.0.
                oriPrice = AppUtils.divideDefault(productInfo.getProductCharge().intValue(), 100.0);
            }
            if (productInfo.getDiscountCharge() != null)
            {
                couPrice = AppUtils.divideDefault(productInfo.getDiscountCharge().intValue(), 100.0);
            }

            // A discount above zero shows both prices, with the original one struck through; for
            // example, a charge of 5000 and a discount of 3800 would read "￥50.0元" struck and
            // "￥38.0元". With no discount, the original price goes in the coupon view and the
            // original view is hidden.
            if (couPrice > 0)
            {
                // The strike flag is ORed into the paint's current flags so the flags already set
                // on that paint stay in place.
                originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
                originalPrice.setText("￥"+oriPrice+"元");
                couponPrice.setText("￥"+couPrice+"元");
            }
            else
            {
                couponPrice.setText("￥"+oriPrice+"元");
                originalPrice.setVisibility(View.GONE);
            }

            // 商户名称
            merchantName.setText(AppUtils.toStringOrEmpty((Object) productInfo.getMerchantName()));
            gradeNum.setText(productInfo.getJudgeCount()+"条");
            // 商户距离
            distance.setText(AppUtils.toStringOrEmpty((Object) productInfo.getDistance()) + "km");
            // 商户地址
            address.setText(AppUtils.toStringOrEmpty((Object) productInfo.getAddr()));

            // 已售数量
            soldNum.setText("已售" + AppUtils.toStringOrEmpty(productInfo.getProductSaleCount()));

            // 评分
            try {
                // Any exception while converting the average rating is caught, so the rest of the
                // binding still runs and the rating bar keeps its previous value.
                ratingBar.setRating(Float.valueOf(productInfo.getAvgJudge()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 是否支持随时退
            if ("Y".equals(productInfo.getIsAnyReturn())) {
                // Tags only appear for an exact "Y"; null or any other value adds nothing.
                iconLayout.addView(createTagView(R.drawable.icon_group_shop_yes, "随时退"));
            }

            // 是否过期退
            if ("Y".equals(productInfo.getIsExpiredReturn())) {
                iconLayout.addView(createTagView(R.drawable.icon_group_shop_yes, "过期退"));
            }

            // 是否免预约
            if ("N".equals(productInfo.getIsOrder())) {
                // The appointment-free tag is shown when isOrder is "N", not "Y".
                iconLayout.addView(createTagView(R.drawable.icon_group_shop_time, "免预约"));
            }

            // 判断是否可以购买
            String currentDate = AppUtils.formatNow("yyyy-MM-dd");
            // When AppUtils.isDateAfter returns true for the expiry date against today's date as
            // yyyy-MM-dd, the button is disabled, grayed and relabeled as ended.
            if (AppUtils.isDateAfter(productInfo.getExpDate(), currentDate)) {
                buyButton.setEnabled(false);
                buyButton.setText("活动已结束");
                buyButton.setBackgroundResource(R.drawable.gray_circle_btn);
            }

            // Runs after the expiry check, so canBuy false hides the button whatever state that
            // check left it in.
            if (!canBuy) {
                buyButton.setVisibility(View.GONE);
            }

            // 如果是秒杀商品，判断商品是否开始
            if ((seckillDetailId != -1)) {
                if (!"Y".equals(productInfo.getStartFlag())) {
                    buyButton.setEnabled(false);
                    buyButton.setBackgroundResource(R.drawable.gray_circle_btn);
                    buyButton.setText("未开始");
                } else if ("Y".equals(productInfo.getStartFlag())) {
                    starImage.setImageResource(R.drawable.share_img);
                    shareLayout.setVisibility(View.VISIBLE);
                    shareLayout.setOnClickListener(this);
                }
            }

            // 数据加载完成后显示内容
            findViewById(R.id.group_shop_details_scrollview).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds one green tag label with its icon on the left and a 4dp left margin. The drawable
     * bounds are set by hand because setCompoundDrawables uses the drawable's existing bounds
     * rather than sizing it.
     */
    private View createTagView(int image, String text) {
        TextView textView = new TextView(this);
        Drawable drawable = getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(AppUtils.dpToPx(this, 4.0F), 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.green));
        textView.setTextSize(14.0F);

        textView.setText(text);

        return textView;
    }

    /**
     * Inflates one section per attribute group: a title plus one child per value. TEXT and LINK
     * values become text views, IMAGE values become image views, and any other type gives a
     * section with only its title. A missing key throws before attrLayout.addView, so a malformed
     * group adds nothing.
     */
    private void addAttrView(JSONObject attrJsonObject) {
        if (attrJsonObject != null) {
            try {
                // 属性值类型, TEXT：文本，LINK：链接，IMAGE ：图片
                String attrValueType;

                View view = LayoutInflater.from(this).inflate(R.layout.group_shop_details_attr, null);
                TextView textView = (TextView) view.findViewById(R.id.group_shop_details_attr_title);

                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.group_shop_details_attr_ll);

                // 属性名称
                textView.setText(AppUtils.toStringOrEmpty((Object) attrJsonObject.getString("productAttrTypeName")));
                attrValueType = attrJsonObject.getString("attrValueType");
                JSONArray jsonArray = attrJsonObject.getJSONArray("attrTypeValueList");
                int len = jsonArray.length();
                JSONObject jsonObject;

                // 属性值
                String attrValue;

                String attrValue1;

                // One params object, with a 5dp top margin, is reused for every value view in the
                // section.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, AppUtils.dpToPx(this, 5.0F), 0, 0);

                for (int i = 0; i < len; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    attrValue = jsonObject.getString("productAttrValue");
                    // optString returns an empty string when "productAttrValue1" is missing,
                    // whereas a missing "productAttrValue" throws and aborts the whole group.
                    attrValue1 = jsonObject.optString("productAttrValue1");

                    if ("TEXT".equals(attrValueType) || "LINK".equals(attrValueType)) {
                        TextView tv = new TextView(this);
                        tv.setText(attrValue);
                        tv.setTextColor(getResources().getColor(R.color.gray));
                        if ("LINK".equals(attrValueType)) {
                            // The link's second value is stored in the view's tag, where the
                            // shared AttrLinkClickListener can read it from the clicked view.
                            tv.setTag(attrValue1);
                            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            tv.setTextColor(getResources().getColor(R.color.book_blue_color));
                            tv.setOnClickListener(new AttrLinkClickListener(this));
                        }

                        linearLayout.addView(tv, lp);
                    } else if ("IMAGE".equals(attrValueType)) {
                        ImageView img = new ImageView(this);
                        img.setScaleType(ScaleType.FIT_XY);
                        ImageLoaderHelper.getInstance().display(img, attrValue);
                        linearLayout.addView(img, lp);
                    }
                }
                attrLayout.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each value of the image group into an ImageInfo whose name is the image address given
     * to the loader. If an entry fails partway, the loop stops but the images added before it stay
     * in imageInfos.
     */
    private void addImageInfo(JSONObject attrJsonObject) {
        if (attrJsonObject != null) {
            try {
                JSONArray jsonArray = attrJsonObject.getJSONArray("attrTypeValueList");
                int len = jsonArray.length();
                JSONObject jsonObject;
                for (int i = 0; i < len; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    String productAttrValue = jsonObject.getString("productAttrValue");
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setImageName(productAttrValue);
                    imageInfos.add(imageInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the attribute array in order: "SPTP" groups feed the popup images and every other
     * group becomes a visible section. The empty-string test runs first, but "".equals(null) is
     * false, so null still reaches the second test and returns. An element without a type id stops
     * the loop for the elements after it.
     */
    private void parseProductAttrs(String jsonString) {
        if ("".equals(jsonString) || jsonString == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // 属性类型ID, SPTP：图片
            String productAttrTypeId;
            int len = jsonArray.length();
            JSONObject jsonObject;
            for (int i = 0; i < len; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                productAttrTypeId = jsonObject.getString("productAttrTypeId");
                if ("SPTP".equals(productAttrTypeId)) {
                    addImageInfo(jsonObject);
                } else {
                    addAttrView(jsonObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast and stops when no images were collected. Otherwise the popup is built once,
     * with one empty image view per ImageInfo present at that moment, and shown again on each
     * later call.
     */
    private void showPicPopup() {
        if (imageInfos == null || imageInfos.isEmpty()) {
            AppUtils.showShortToast(this, "商家暂时没有上传介绍图片!");
            return;
        }

        if (picPopup == null) {
            View picView = LayoutInflater.from(this).inflate(R.layout.pic_viewpager, null);

            picViewPager = (ViewPager) picView.findViewById(R.id.pic_viewpager);
            View topDismissView = picView.findViewById(R.id.pic_viewpager_top);
            View bottomDismissView = picView.findViewById(R.id.pic_viewpager_bottom);

            topDismissView.setOnClickListener(new DismissClickListener());

            bottomDismissView.setOnClickListener(new DismissClickListener());

            picPopup = new PopupWindow(picView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            // PopupWindow needs a background drawable together with outside touchability before
            // touches outside it can dismiss it on older platform versions.
            picPopup.setBackgroundDrawable(new BitmapDrawable());

            picPopup.setOutsideTouchable(true);

            // The views start empty; PicPagerAdapter loads each image only when its page is
            // instantiated.
            List<ImageView> imageViews = new ArrayList<ImageView>();
            for (int i = 0; i < imageInfos.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                imageView.setLayoutParams(layoutParams);

                imageViews.add(imageView);
            }

            picViewPager.setAdapter(new PicPagerAdapter(imageViews));
        }

        // Anchored to the window's decor view and centered, full-screen because of the
        // MATCH_PARENT size.
        picPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Passes the product and flash-sale details to the order screen. The amount sent as
     * "discountCharge" is the discount when it is above zero, otherwise the full charge; for
     * example, a discount of 0 with a charge of 5000 sends 5000. When no address request ran,
     * userAddresses is still null.
     */
    private void goToSubmitOrder() {
        Intent intent = new Intent(this, GroupSubmitOrderActivity.class);
        intent.putExtra("productId", productId);

        // 实际购买优惠金额
        if ((productInfo.getDiscountCharge() != null) && (productInfo.getDiscountCharge().intValue() > 0)) {
            intent.putExtra("discountCharge", productInfo.getDiscountCharge());
        } else {
            // 实际购买原金额
            intent.putExtra("discountCharge", productInfo.getProductCharge());
        }

        // 是否支持随时退
        intent.putExtra("isAnyReturn", productInfo.getIsAnyReturn());
        // 是否过期退
        intent.putExtra("isExpiredReturn", productInfo.getIsExpiredReturn());
        // 是否免预约
        intent.putExtra("isOrder", productInfo.getIsOrder());
        intent.putExtra("buyLimit", productInfo.getBuyLimitNum());
        intent.putExtra("isStart", isStart);
        intent.putExtra("seckillDetailId", seckillDetailId);

        intent.putExtra("productName",productInfo.getProductName());// 商品名称
        intent.putExtra("onlinePayFlag",productInfo.getOnlinePayFlag());

        intent.putExtra("merchantId",productInfo.getMerchantId());// 商户ID
        intent.putExtra("merchantName",productInfo.getMerchantName());// 商户名称
        intent.putExtra("supportCouponFlag",productInfo.getSupportCouponFlag());// 是否支持优惠券
        intent.putExtra("deliveryFlag",productInfo.getDeliveryFlag());

        intent.putExtra("userAddressesList", userAddresses);

        startActivity(intent);
    }

    /**
     * 获取商品详情
     */
    final void requestProductInfo() {

        // Location comes from AppUtils as strings and goes into the detail request, presumably for
        // the distance shown in the distance view.
        String lat = AppUtils.getLbsLocationLatitude();
        String lon = AppUtils.getLbsLocationLongitude();
        RequestParams params = QueueApplication.requestApi.queryProductDetail(productId,
                lat,lon,groupType,seckillDetailId);

        sendRequest(params, productRequestCode);
    }

    /**
     * 获取用户地址
     */
    private void requestUserAddress() {
        // With no logged-in user id, it returns without sending a request, so no order screen
        // opens from this path.
        if (AppUtils.getCurrentUserInfo() == null
                || AppUtils.getCurrentUserInfo().getUserId() == null) {
            return;
        }
        RequestParams params = QueueApplication.requestApi.queryUserAddresses(AppUtils
                .getCurrentUserInfo().getUserId().longValue());

        sendRequest(params, addressRequestCode);
    }

    /**
     * 发送请求,并显示loading
     *
     * @param params
     *            请求参数
     */
    private void sendRequest(RequestParams params, int requestCode) {
        // Each call replaces httpHandler, so onBackPressed can only cancel the most recent
        // request.
        LoadingDialog.showDialog(this, true);
        ProductResponseCallBack callBack = new ProductResponseCallBack(
                requestCode);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
                params, callBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_ll:
                // 秒杀商品分享
                shareProduct();              break;
            case R.id.group_shop_details_img:
                showPicPopup();
                break;
            case R.id.group_shop_details_buy:
                // The buy action continues only when AppUtils.checkLoginOrRedirect returns true.
                if (AppUtils.checkLoginOrRedirect(this)) {
                    // 判断是否需要地址
                    if ("Y".equals(productInfo.getDeliveryFlag())) {
                        requestUserAddress();
                    } else {
                        goToSubmitOrder();
                    }
                }
                break;
            case R.id.group_shop_details_call:
                // Dials only when a product is loaded and has a contact number; in every other
                // case a toast says there is no number.
                if ((productInfo != null) && (productInfo.getContactNbr() != null)){
                    AppUtils.dialPhone(this,productInfo.getContactNbr());
                }
                else{
                    AppUtils.showShortToast(this,"抱歉，暂无号码信息");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends the built text as plain text through the system chooser, so the user picks the
     * receiving app.
     */
    private void shareProduct() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sendString = buildShareText();
        sendIntent.putExtra(Intent.EXTRA_TEXT, sendString);
        startActivity(Intent.createChooser(sendIntent, "好吃佬分享"));
    }

    /**
     * Joins the product name, the original and discounted prices scaled the same way as in
     * bindProductData, and the validity range. The date fields get " 00:00:00" appended so
     * AppUtils.formatDateTime gets a full date-time before reformatting it to a year-month-day
     * pattern.
     */
    private String buildShareText() {
        String sendString = "";

        sendString += AppUtils.toStringOrEmpty((Object) productInfo.getProductName()) + "原价"
                + AppUtils.divideDefault(productInfo.getProductCharge().intValue(), 100.0) + "元现仅售"
                + AppUtils.divideDefault(productInfo.getDiscountCharge().intValue(), 100.0) + "元，有效期";
        String effDate = productInfo.getEffDate()+" 00:00:00";
        String saleExpDate = productInfo.getSaleExpDate()+" 00:00:00";
        sendString += AppUtils.formatDateTime(effDate,"yyyy年MM月dd日") + "至" + AppUtils.formatDateTime(saleExpDate, "yyyy年MM月dd日");
        sendString += ",快来添翼好吃佬抢购吧！下载地址：http://www.shop-service.example/index_phone.html";

        return sendString;
    }

    @Override
    public void onBackPressed() {
        // A pending request is cancelled and its loading dialog closed before leaving, so no
        // callback acts on the closing screen.
        if (LoadingDialog.isDialogShowing()) {
            if (httpHandler != null) {
                httpHandler.cancel();
            }
            LoadingDialog.dismissDialog();
        }

        super.onBackPressed();
    }

    /**
     * 请求回调
     *
     *
     */
    class ProductResponseCallBack extends RequestCallBack<String> {

        /**
         * Fixed when the callback is created in sendRequest and read in onSuccess to pick the
         * parsing path.
         */
        private int requestCode;

        public ProductResponseCallBack(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            switch (requestCode) {
                case productRequestCode:
                    AppUtils.trace(getClass(), "PRODUCT_INFO：=" + responseInfo.result);
                    handleProductResponse(responseInfo.result);
                    break;
                case addressRequestCode:
                    AppUtils.trace(getClass(), "USER_ADDRESS：=" + responseInfo.result);

                    // The "returnMsg" field holds the address list as JSON, which Gson reads into
                    // an ArrayList through the type from UserAddressListToken.
                    String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");

                    Type type = new UserAddressListToken(this).getType();
                    Gson gson = new Gson();

                    userAddresses = gson.fromJson(returnMsg, type);

                    // The order screen is opened only after the addresses are stored, because
                    // goToSubmitOrder puts userAddresses into its intent.
                    goToSubmitOrder();
                    break;
                default:
                    break;
            }
            // Reached after both request codes, so the loading dialog closes once per successful
            // response.
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Every failure closes the loading dialog and shows the timeout text with no drawable
            // (0); showMessage picks the empty view or a toast.
            AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
            LoadingDialog.dismissDialog();
            showMessage(GroupShopDetailsActivity.this.getString(R.string.time_out), 0);
        }
    }

    /**
     * 处理返回的商品详情数据
     *
     * @param response
     *            返回数据
     */
    private void handleProductResponse(String response) {
        // An empty "returnMsg", or one that AppUtils.fromJson turns into null, shows the empty
        // view. Otherwise the product is bound first and then "productAttrList" is parsed, so
        // attribute sections are added after the main fields are filled.
        String returnMsg = AppUtils.jsonStringField(response, "returnMsg");

        if ("".equals(returnMsg)) {
            showMessage("暂无此"+title, R.drawable.no_data);
        } else {
            productInfo = AppUtils.fromJson(returnMsg, GroupShopProductInfo.class);

            if (productInfo == null) {
                showMessage("暂无此"+title, R.drawable.no_data);
            } else {
                bindProductData();
                // 解析商品属性
                if (AppUtils.hasJsonKey(returnMsg, "productAttrList")) {
                    String productAttrs = AppUtils.jsonStringField(returnMsg, "productAttrList");
                    parseProductAttrs(productAttrs);
                }
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param error
     *            错误消息
     */
    private void showMessage(String error, int drawable) {
        // Before any product is loaded, errors take over the screen with the empty view and a
        // retry listener; once a product is shown, they only appear as a toast.
        if (productInfo == null) {
            emptyDataView.show(error, drawable);

            emptyDataView.setRetryListener(new GroupShopDetailsRetryListener(this));
        } else {
            AppUtils.showShortToast(this, error);
        }
    }

    /**
     * 商品图片浏览页面切换适配器
     *
     *
     */
    public class PicPagerAdapter extends PagerAdapter {
        /**
         * One page per image view; page i shows imageInfos entry i, so both lists must keep the
         * same length and order.
         */
        List<ImageView> imageViews;

        public PicPagerAdapter(List<ImageView> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return imageViews == null ? 0 : imageViews.size();
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // The image is loaded each time the page is instantiated, not when the popup is built;
            // the view is then inserted at index 0 of the pager.
            ImageLoaderHelper.getInstance().display(
                    imageViews.get(position),imageInfos.get(position).getImageName()
            );


            ((ViewPager) container).addView(imageViews.get(position), 0);

            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity, since instantiateItem returns the view itself as the
            // page key.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so pages are rebuilt from the lists after a restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * 关闭图片浏览弹出窗口事件监听器
     *
     *
     */
    private class DismissClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Both dismiss areas in the popup layout share this listener type; the null check
            // covers a click before the popup exists.
            if(picPopup != null) {
                picPopup.dismiss();
            }
        }

    }
}

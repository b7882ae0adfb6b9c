/*
 * Shows one dish: it reads dishId and merchantId from the launching intent, posts a detail query
 * through httpUtils, and binds the parsed reply into the header views or shows a placeholder on
 * failure. onCreate sets the order: tab fragments and views first, then the extras, then the
 * review fragment that needs dishId, then the network load. Three tab fragments share one
 * container and are swapped on radio changes. A round menu button animates three action buttons
 * out and back using positions computed on its first tap and kept in fields; two of them lead to
 * login-gated review and error-report screens.
 */
package com.gartania.android.queueup.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.ErrorCategoryActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.ui.fragment.RecommendFragment;
import com.gartania.android.queueup.activity.ui.fragment.RecommendTabFragment;
import com.gartania.android.queueup.activity.ui.fragment.DishEstimateFragment;
import com.gartania.android.queueup.activity.ui.fragment.RecommendFragment2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishDetailsInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.ui.estimate.FoodEstimateMainActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 菜品详情页
 */
public class FoodDetailsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Kept from onCreate only to read the dishId and merchantId extras.
     */
    private Intent intent;
    /**
     * The dishes id.
     */
    private long dishId;
    /**
     * The food name text.
     */
    private TextView foodNameText;
    /**
     * The recommend count text.
     */
    private TextView recommendCountText;
    /**
     * The price text.
     */
    private TextView priceText;
    /**
     * The desc text.
     */
    private TextView descText;
    /**
     * The food image.
     */
    private ImageView foodImage;
    /**
     * The dish details.
     */
    private DishDetailsInfo dishDetails;
    /**
     * The bitmap utils.
     */
    private BitmapUtils bitmapUtils;
    /**
     * The title text.
     */
    private TextView titleText;
    /**
     * The menu button.
     */
    private ImageView menuButton;
    /**
     * The edit button.
     */
    private ImageView editButton;
    /**
     * The store up button.
     */
    private ImageView storeUpButton;
    /**
     * The check error button.
     */
    private ImageView checkErrorButton;
    /**
     * The animator set.
     */
    private AnimatorSet animatorSet;
    /**
     * The start X position of the store up button.
     */
    private float centerX;
    /**
     * The start X position of the edit button.
     */
    private float editStartX;
    /**
     * The end X position of the store up button.
     */
    private float storeUpEndX;
    /**
     * The end X position of the edit button.
     */
    private float editEndX;
    /**
     * The start Y position of the store up button.
     */
    private float storeUpStartY;
    /**
     * The end Y position of the store up button.
     */
    private float storeUpEndY;
    /**
     * The start Y position of the check error button.
     */
    private float checkErrorStartY;
    /**
     * The end Y position of the check error button.
     */
    private float checkErrorEndY;
    /**
     * The start Y position of the edit button.
     */
    private float editStartY;
    /**
     * The end Y position of the edit button.
     */
    private float editEndY;
    /**
     * The screen center X.
     */
    private float screenCenterX;
    /**
     * Placeholder created in initViews and shown by showMessage for an empty reply or a failed
     * request.
     */
    EmptyDataView placeholderView;
    /**
     * 商家ID
     */
    private long merchantId;
    /**
     * 当前屏幕宽度
     */
    private int screenWidth;
    /**
     * 当前屏幕高度
     */
    private int screenHeight;
    /**
     * TAB栏目
     */
    private RadioGroup tabGroup;
    /**
     * The fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * 热门点评.
     */
    private Fragment hotFragment;
    /**
     * 精彩点评.
     */
    private Fragment niceFragment;
    /**
     * 推荐点评.
     */
    private Fragment recommendFragment;
    /**
     * 滚动容器
     */
    private ScrollView detailScroll;
    private final int mode = 1;
    /**
     * 菜单状态.
     */
    private boolean menuCollapsed = true;


    /**
     * The order matters: initEstimateFragment reads dishId, so the extras must be read first, and
     * loadDishDetails needs dishId for its query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.food_details_main);
        // Runs after setContentView because it looks up the tab RadioGroup in the inflated layout.
        initFragments();
        // 初始化控件
        this.initViews();

        intent = getIntent();
        // 接收传入的dishId和merchantId
        dishId = intent.getLongExtra("dishId", 0);
        // A missing extra yields 0 for either id; the value is still sent or forwarded as is.
        merchantId = intent.getLongExtra("merchantId", 0);
        // 添加点评界面
        this.initEstimateFragment();
        // 加载数据
        this.loadDishDetails();

        // Starts on the nice tab whatever the RadioGroup has checked; later tab changes come
        // through onCheckedChanged.
        if (niceFragment != null) {
            // 默认显示精彩点评
            this.switchFragment(niceFragment);
        }
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        // initialize the display metrics variables
        DisplayMetrics metrics = new DisplayMetrics();
        // Width and height are kept in pixels; computeMenuPositions centres the menu on the width,
        // and on old SDKs starts the buttons at the height.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Built in code rather than looked up in the layout; showMessage is its only use here.
        placeholderView = new EmptyDataView(this);
        detailScroll = (ScrollView) findViewById(R.id.foodDetailSV);
        foodNameText = (TextView) findViewById(R.id.food_details_foodname);
        recommendCountText = (TextView) findViewById(R.id.food_details_recommendednum);
        priceText = (TextView) findViewById(R.id.food_details_foodprice);
        descText = (TextView) findViewById(R.id.food_details_fooddesc_txt);
        foodImage = (ImageView) findViewById(R.id.food_details_image);
        titleText = (TextView) findViewById(R.id.header_title_show);
        menuButton = (ImageView) findViewById(R.id.circle_menu);
        editButton = (ImageView) findViewById(R.id.circle_menu_edit);
        storeUpButton = (ImageView) findViewById(R.id.circle_menu_storeup);
        checkErrorButton = (ImageView) findViewById(R.id.circle_menu_checkerror);
        titleText.setText("菜品详情");

        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);

        menuButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        storeUpButton.setOnClickListener(this);
        checkErrorButton.setOnClickListener(this);
        // Tapping the review area opens the same screen as the edit button.
        findViewById(R.id.food_details_estimate_layout).setOnClickListener(this);

        // 隐藏底部菜单
        hideMenuButtons();
    }

    /**
     * Bind dish details.
     */
    private void bindDishDetails() {
        // A reply without a dish id counts as no data, just like a missing object.
        if (dishDetails == null || dishDetails.getDishesId() == null) {
            this.showMessage("暂无详情信息!", R.drawable.no_data);

        } else {
            // 显示详情和底部菜单栏
            detailScroll.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            storeUpButton.setVisibility(View.VISIBLE);
            checkErrorButton.setVisibility(View.VISIBLE);

            foodNameText.setText(dishDetails.getDishesName());
            // Builds the label from resources and appends the count in a fixed colour; with a
            // count of 12 the text reads the label followed by a red 12.
            recommendCountText.setText(Html.fromHtml(getString(R.string.food_details_recommendcount) + "<font color=#9e2538>" + dishDetails.getRecommendCount() + "</font>"));
            priceText.setText(Html.fromHtml(getString(R.string.food_details_price) + "<font color=#9e2538>" + dishDetails.getCharge() + "</font>" + getString(R.string.yuan)));
            descText.setText(dishDetails.getDishesDesc());

            String img = dishDetails.getDishesImage();
            // An empty string or the literal text "null" counts as no image, so the fallback
            // drawable is shown.
            if (img != null && !"".equals(img) && !"null".equals(img)) {
                bitmapUtils.display(foodImage, img);
            } else {
                foodImage.setImageResource(R.drawable.vip_card_loading);
            }

            // 显示收藏状态
            storeUpButton.setImageResource(R.drawable.circle_menu_storeup_gray);

        }
    }

    /**
     * Show message.
     *
     * @param msg the msg
     * @param icon the icon
     */
    private void showMessage(String msg, int icon) {
        // Every call also attaches a new retry listener built around this activity.
        placeholderView.show(msg, icon);
        placeholderView.setRetryListener(new FoodDetailsClickListener(this));
    }

    /**
     * Load dish details.
     */
    final void loadDishDetails() {
        // The request params come from the shared API helper on QueueApplication, keyed by the
        // dish id as a string.
        RequestParams params = QueueApplication.requestApi.queryDishDetail(String.valueOf(dishId));
        // Request type 1 is the only type that DishDetailsCallback.onSuccess handles.
        postRequest(params, 1);
    }

    /**
     * Post request.
     *
     * @param params the params
     * @param requestType the request type
     */
    private void postRequest(RequestParams params, int requestType) {
        AppUtils.trace(getClass(), "connect to web server");
        // The dialog opened here is closed in both callback branches and in onBackPressed.
        LoadingDialog.showDialog(this, true);
        DishDetailsCallback callback = new DishDetailsCallback(requestType);
        // Every request is a POST to the single AXIS_URL endpoint, and the callback tells request
        // types apart.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
    }

    /**
     * Inits the fragments.
     */
    private void initFragments() {
        // The three tab fragments are created once and reused, so switching tabs does not build
        // new instances.
        fragmentManager = getSupportFragmentManager();
        hotFragment = new RecommendFragment();
        niceFragment = new RecommendTabFragment();
        recommendFragment = new RecommendFragment2();
        tabGroup = (RadioGroup) findViewById(R.id.md_tab_radiogroup);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three tab ids leaves the shown fragment unchanged.
        switch (checkedId) {
            case R.id.md_tab_rg_nice :
                this.switchFragment(niceFragment);
                break;
            case R.id.md_tab_rg_hot :
                this.switchFragment(hotFragment);
                break;
            case R.id.md_tab_rg_recommend :
                this.switchFragment(recommendFragment);
                break;
            default :
                break;
        }
    }

    /**
     * Switch fragment.
     *
     * @param fragment the fragment
     */
    private void switchFragment(Fragment fragment) {
        // Each switch opens a new transaction; the fragmentTransaction field only holds the latest
        // one.
        fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes whichever tab fragment is in the container before adding the new one.
        fragmentTransaction.replace(R.id.tabcontent, fragment);

        fragmentTransaction.commit();

    }

    /**
     * 初始化点评界面.
     */
    private void initEstimateFragment() {
        // 初始化点评
        DishEstimateFragment fragment = new DishEstimateFragment();
        // The review fragment gets the dish id through its arguments Bundle under the key
        // "dishId".
        Bundle bundle = new Bundle();
        bundle.putLong("dishId", dishId);
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.food_details_estimate_fragment, fragment);
        fragmentTransaction.commit();
    }

    private void openEstimate() {

        // Any exception from the login check or the launch is printed and swallowed, so a tap
        // never crashes the screen.
        try {
            // 检测登录
            boolean isLogin = AppUtils.checkLoginOrRedirect(this);
            // checkLoginOrRedirect returns false when no user is logged in; in that case no review
            // screen is started.
            if (isLogin) {
                // 进入菜品评价页
                Intent markIntent = new Intent(this, FoodEstimateMainActivity.class);
                markIntent.putExtra("dishId", dishId);
                startActivity(markIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A tap on the store-up button has no case here and ends in default.
        switch (v.getId()) {
            case R.id.circle_menu :
                // centerX stays 0 until the first computation, so positions are worked out lazily
                // on the first tap, once the buttons have been measured.
                if (this.centerX == 0) {
                    this.computeMenuPositions();
                }

                this.toggleMenu();
                break;
            case R.id.circle_menu_edit :
                this.openEstimate();
                break;

            case R.id.circle_menu_checkerror :
                this.openErrorReport();
                break;

            case R.id.food_details_estimate_layout :
                this.openEstimate();
                break;

            default :
                break;
        }
    }

    /**
     * Inner class so it can write dishDetails and call back into the activity; requestType picks
     * how the reply is handled.
     */
    class DishDetailsCallback extends RequestCallBack<String> {

        private int requestType;

        public DishDetailsCallback(int requestType) {
            super();
            this.requestType = requestType;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.lidroid.xutils.http.callback.RequestCallBack#onFailure(com.lidroid
         * .xutils.exception.HttpException, java.lang.String)
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the dialog is closed and the placeholder is shown with null text and icon
            // 0.
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            FoodDetailsActivity.this.showMessage(null, 0);
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.lidroid.xutils.http.callback.RequestCallBack#onSuccess(com.lidroid
         * .xutils.http.ResponseInfo)
         */
        @Override
        public void onSuccess(ResponseInfo<String> success) {

            // The dialog is closed before parsing, so a parse error does not leave it open.
            LoadingDialog.dismissDialog();
            switch (requestType) {

                case 1 :
                    AppUtils.trace(getClass(), "onSuccess = " + success.result);
                    // The reply is unwrapped in two steps: returnMsg holds a JSON string, and its
                    // dishesInfo field holds the dish object.
                    String returnMsg = AppUtils.jsonStringField(success.result, "returnMsg");
                    String dishesInfo = AppUtils.jsonStringField(returnMsg, "dishesInfo");
                    // Overwrites any earlier result; bindDishDetails then decides between the
                    // details and the no-data placeholder.
                    dishDetails = AppUtils.fromJson(dishesInfo, DishDetailsInfo.class);
                    // 绑定数据
                    FoodDetailsActivity.this.bindDishDetails();
                    break;

                default :
                    break;
            }
        }

    }

    /**
     * On back pressed.
     */
    @Override
    public void onBackPressed() {
        // A back press while loading closes the dialog before the normal back handling runs.
        if (LoadingDialog.isDialogShowing()) {
            // 关闭加载框
            LoadingDialog.dismissDialog();
        }

        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.gartania.android.queueup.activity.BaseActivity#finish(android.view.View)
     */
    @Override
    public void finish(View view) {
        // Goes through onBackPressed so the loading dialog is closed before BaseActivity's
        // finish(View) runs.
        this.onBackPressed();
        super.finish(view);
    }

    /**
     * 点击跳转报错
     */
    private void openErrorReport() {
        try {
            //先检查是否登录
            if (AppUtils.checkLoginOrRedirect(this)) {

                // Stops quietly without a user id, because the longValue call below would throw on
                // a null Long.
                if (AppUtils.getCurrentUserInfo() == null || AppUtils.getCurrentUserInfo().getUserId() == null) {
                    return;
                }

                Intent intent = new Intent(FoodDetailsActivity.this, ErrorCategoryActivity.class);
                intent.putExtra("merchantId", merchantId);
                // The report screen gets the merchant from this screen's extras and the user id
                // from the current session.
                intent.putExtra("userId", AppUtils.getCurrentUserInfo().getUserId().longValue());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compute menu positions.
     */
    @SuppressLint("NewApi")
    private void computeMenuPositions() {
        // The edit button's width is used as the step for the store-up button's leftward move.
        int menuButtonWidth = this.menuButton.getMeasuredWidth();
        int menuButtonWidthWithoutRoundedCorners = this.editButton.getMeasuredWidth();

        // Integer division before the float store: a width of 1081 gives 540.
        this.screenCenterX = (this.screenWidth / 2);

        // With width 1080, menu width 120 and edit width 100: centre 540, store-up ends at 540 −
        // 60 − 100 = 380, edit ends at 540 + 60 = 600 and starts at 480.
        this.storeUpEndX = (this.screenCenterX - menuButtonWidth / 2 - menuButtonWidthWithoutRoundedCorners);
        this.editEndX = (this.screenCenterX + menuButtonWidth / 2);

        this.centerX = this.screenCenterX;
        // The store-up button starts from centerX, while the edit button starts half a menu width
        // to the left of the centre.
        this.editStartX = this.screenCenterX - menuButtonWidth / 2;

        float y40 = this.getResources().getDimension(R.dimen.seller_bottom_menu_Y40);
        float Y80 = this.getResources().getDimension(R.dimen.seller_bottom_menu_Y80);
        float Y60 = this.getResources().getDimension(R.dimen.seller_bottom_menu_sdk9_Y60);
        float Y150 = this.getResources().getDimension(R.dimen.seller_bottom_menu_sdk9_Y150);

        // View.getY exists only from API 11, so older devices start the buttons at the screen
        // height and use the sdk9 dimensions.
        if (Build.VERSION.SDK_INT < 11) {
            // 普通收藏菜单
            this.storeUpStartY = screenHeight;
            this.storeUpEndY = this.storeUpStartY - Y60;
            // 垂直报错菜单
            this.checkErrorStartY = screenHeight;
            this.checkErrorEndY = this.checkErrorStartY - Y150;

            this.editStartY = screenHeight;
            this.editEndY = this.editStartY - Y60;
        } else {
            // 普通收藏菜单
            this.storeUpStartY = this.menuButton.getY();

            // Store-up and edit rise by the same y40 offset while check-error rises by Y80, so the
            // three buttons end up in an arc.
            this.storeUpEndY = this.storeUpStartY - y40;
            // 垂直报错菜单
            this.checkErrorStartY = this.menuButton.getY();
            this.checkErrorEndY = this.checkErrorStartY - Y80;

            this.editStartY = this.menuButton.getY();

            this.editEndY = this.editStartY - y40;
        }
    }

    /**
     * Hide menu buttons.
     */
    private void hideMenuButtons() {

        // Only the alpha changes; the buttons keep their layout positions until an expand
        // animation moves them.
        ViewPropertyAnimator.animate(this.storeUpButton).alpha(0);

        ViewPropertyAnimator.animate(this.checkErrorButton).alpha(0);

        ViewPropertyAnimator.animate(this.editButton).alpha(0);
    }

    /**
     * Expand menu.
     */
    private void expandMenu() {

        // A new AnimatorSet is built on each expand, so it uses the current position fields.
        this.buildExpandAnimation();

        ViewPropertyAnimator.animate(this.storeUpButton).alpha(1);

        ViewPropertyAnimator.animate(this.checkErrorButton).alpha(1);

        ViewPropertyAnimator.animate(this.editButton).alpha(1);

        // The alpha fades and the move set run at the same time.
        this.animatorSet.start();
    }

    /**
     * Builds the expand animation.
     */
    private void buildExpandAnimation() {
        // All five animators last 500 ms and play together; check-error moves only vertically,
        // store-up moves up and left, and edit moves up and right.
        ObjectAnimator buttonStoreUpYAnimator = ObjectAnimator.ofFloat(this.storeUpButton, "y", new float[]{this.storeUpStartY, this.storeUpEndY}).setDuration(500);

        ObjectAnimator buttonStoreUpXAnimator = ObjectAnimator.ofFloat(this.storeUpButton, "x", new float[]{this.centerX, this.storeUpEndX}).setDuration(500);

        ObjectAnimator buttonCheckErrorYAnimator = ObjectAnimator.ofFloat(this.checkErrorButton, "y", new float[]{this.checkErrorStartY, this.checkErrorEndY}).setDuration(500);

        ObjectAnimator buttonEditYAnimator = ObjectAnimator.ofFloat(this.editButton, "y", new float[]{this.editStartY, this.editEndY}).setDuration(500);

        ObjectAnimator buttonEditXAnimator = ObjectAnimator.ofFloat(this.editButton, "x", new float[]{this.editStartX, this.editEndX}).setDuration(500);

        // Replaces the previous set; the old one is not cancelled, so a fast second tap starts the
        // new set while the old one may still be running.
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(buttonStoreUpYAnimator, buttonStoreUpXAnimator, buttonCheckErrorYAnimator, buttonEditYAnimator, buttonEditXAnimator);

    }

    /**
     * Collapse menu.
     */
    private void collapseMenu() {

        // Mirrors expandMenu: each animator runs from the end value back to the start value while
        // the buttons fade out.
        this.buildCollapseAnimation();

        ViewPropertyAnimator.animate(this.storeUpButton).alpha(0);

        ViewPropertyAnimator.animate(this.checkErrorButton).alpha(0);

        ViewPropertyAnimator.animate(this.editButton).alpha(0);

        this.animatorSet.start();
    }

    /**
     * Builds the collapse animation.
     */
    private void buildCollapseAnimation() {
        // The start and end values are swapped from buildExpandAnimation, so a collapse returns
        // each button to the spot an expand took it from.
        ObjectAnimator buttonStoreUpYAnimator = ObjectAnimator.ofFloat(this.storeUpButton, "y", new float[]{this.storeUpEndY, this.storeUpStartY}).setDuration(500);

        ObjectAnimator buttonStoreUpXAnimator = ObjectAnimator.ofFloat(this.storeUpButton, "x", new float[]{this.storeUpEndX, this.centerX}).setDuration(500);

        ObjectAnimator buttonCheckErrorYAnimator = ObjectAnimator.ofFloat(this.checkErrorButton, "y", new float[]{this.checkErrorEndY, this.checkErrorStartY}).setDuration(500);

        ObjectAnimator buttonEditYAnimator = ObjectAnimator.ofFloat(this.editButton, "y", new float[]{this.editEndY, this.editStartY}).setDuration(500);

        ObjectAnimator buttonEditXAnimator = ObjectAnimator.ofFloat(this.editButton, "x", new float[]{this.editEndX, this.editStartX}).setDuration(500);

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(buttonStoreUpYAnimator, buttonStoreUpXAnimator, buttonCheckErrorYAnimator, buttonEditYAnimator, buttonEditXAnimator);
    }

    /**
     * Toggle menu.
     */
    private void toggleMenu() {
        // menuCollapsed starts true, so the first tap expands; the flag flips before the animation
        // starts, so taps alternate between expanding and collapsing.
        if (this.menuCollapsed) {
            this.menuCollapsed = false;
            this.expandMenu();
        } else {
            this.menuCollapsed = true;
            this.collapseMenu();
        }
    }
}

/*
 * Shows one merchant's detail page: the merchant id and name come from the launch extras, and the
 * screen is filled in once the server's detail reply is parsed into a MerchantInfo. onCreate
 * builds the views and child fragments, then posts the detail request and a share-configuration
 * request. Both go through sendRequest, and one SellerRequestCallback per request routes each
 * reply by its request type. Most click handlers check that merchantInfo is set, and some
 * listeners are attached only after the detail reply arrives. So ordering, take-out, hotel and
 * share actions only work after a successful load. A floating circle menu animates three icons out
 * and back, and its positions are measured lazily on the first tap.
 */
package com.gartania.android.queueup.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartania.android.queueup.adapter.DiscountAdapter;
import com.gartania.android.queueup.activity.ui.fragment.MerchantEstimateFragment;
import com.gartania.android.queueup.activity.ui.fragment.RecommendFragment;
import com.gartania.android.queueup.activity.ui.fragment.RecommendFragment2;
import com.gartania.android.queueup.activity.ui.fragment.RecommendTabFragment;
import com.gartania.android.queueup.activity.ui.fragment.RecommendedDishFragment;
import com.gartania.android.queueup.activity.ui.fragment.SupermanRecommendFragment;
import com.gartania.android.queueup.activity.widgets.OrderView;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.ImageInfo;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.ui.directbuy.DirectBuyActivity;
import com.gartania.android.queueup.ui.estimate.EstimateMainActivity;
import com.gartania.android.queueup.ui.myinfo.MyCardsActivity;
import com.gartania.android.queueup.ui.myinfo.VoucherDetailActivity;
import com.gartania.android.queueup.ui.order.OrderMainActivity;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;
import com.gartania.android.queueup.ui.room.MerchantRoomActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

/**
 * Listens for its own view clicks and for tab changes in the recommendation radio group, so both
 * onClick and onCheckedChanged dispatch on view ids.
 */
public class SellerDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView dishMenuButton;
	private OrderView orderView;
	private TextView estimateButton;
	private TextView headerTitleText;
	private TextView nameText;
	private TextView averageCostText;
	private TextView dishTypeText;
	private RatingBar ratingBar;
	private TextView userEstimateText;
	private TextView introduceText;
	private TextView busLinesText;
	private TextView telephoneText;
	private TextView telephoneStayText;
	private TextView addressText;
	private TextView favorableActivityText;
	private TextView distanceText;
	private TextView bookingSeatText;
	private TextView bookingSeatStayText;

	// 酒店
	private LinearLayout hotelLayout; // 首页的布局
	/**
	 * Below the hotel entry, the "stay" views duplicate the take-out, hotel, booking and phone
	 * entries; each pair is shown, hidden or wired together.
	 */
	private LinearLayout stayHotelLayout; // 稍后到店的布局
	private LinearLayout takeOutLayout;
	private LinearLayout stayTakeOutLayout;
	private LinearLayout bottomLayout;
	private LinearLayout stayPhoneLayout;
	
	// 商家信息
	private LinearLayout merchantPhoneLayout;
	private LinearLayout itemPhoneLayout;
	private TextView itemTelephoneText;
	private TextView vipCardText;
	private TextView serviceRateText;

	private ImageView sellerImage;
	private ImageView checkErrorImage;
	private ImageView recommendedImage;
	private ImageView editImage;
	private ImageView storeUpImage;
	private ImageView circleMenuImage;

	private LinearLayout shareLayout;
	
	private TextView recommendedDishText;

	private RadioGroup tabRadioGroup;

	/**
	 * Launch intent kept so openOrderMain and openBooking can add extras to it and reuse it, which
	 * carries the original extras along to the next screen.
	 */
	private Intent intent;
	private Bundle extras;
	/**
	 * Field set in onCreate for the detail request; the share and favourite requests use their own
	 * local RequestParams.
	 */
	RequestParams requestParams;
	/**
	 * Screen size in pixels, read once in initViews; the menu positions on old platforms and the
	 * discount popup's top spacer are derived from it.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Menu icon start and end coordinates, filled by computeMenuPositions and read by both
	 * animator builders; menuCenterX stays 0 until they have been computed.
	 */
	private float editCollapsedX;
	private float menuCenterX;
	private float editExpandedX;
	private float storeUpExpandedX;
	private float screenCenterX;

	private float menuCollapsedY;
	private float storeUpExpandedY;
	private float checkErrorCollapsedY;
	private float checkErrorExpandedY;
	private float editCollapsedY;
	private float editExpandedY;
	private android.support.v4.app.FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment hotFragment;
	private Fragment niceFragment;
	private Fragment recommendFragment;
	private AnimatorSet animatorSet;
	// 是否支持订座
	private boolean intentOrderFlag;
	private List<ImageInfo> imageInfos;
	MerchantInfo merchantInfo;
	private long merchantId;
	private String shopName;
	private String distance;
	private BitmapUtils bitmapUtils;
	EmptyDataView loadingView;
	private String celebrityFlag;
	private String shareContent;
	private String shareUrl;

	/**
	 * Handle of the most recent request only; an earlier request still running when a newer one is
	 * sent can no longer be cancelled through it.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Request types passed to SellerRequestCallback so that onSuccess and onFailure can tell the
	 * three replies apart.
	 */
	private final int detailRequest = 1;
	private final int collectRequest = 2;
	private final int shareRequest = 3;
	/**
	 * Compared with the reqCode in onActivityResult; any result for a different request code is
	 * ignored.
	 */
	private int requestCode = 100;
	/**
	 * Starts true and is flipped on each tap of the circle menu; while it is true the next tap
	 * expands the menu, and while it is false the next tap collapses it.
	 */
	private boolean menuExpanded = true;
	/**
	 * Built on the first call to showDiscountPopup and reused afterwards, so its list keeps the
	 * discounts it was first built with.
	 */
	PopupWindow discountPopup = null;
	private ListView discountListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because initViews looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_detail);
		initViews();
		// merchantId is only known after initViews has read the extras, so the request is built
		// after it; a missing user id is sent as an empty string.
		requestParams = QueueApplication.requestApi.queryMerchantForUser(
				String.valueOf(merchantId),
				AppUtils.getUserId() == null ? "" : AppUtils.getUserId());
		sendRequest(requestParams, detailRequest);
		// This local variable shadows the requestParams field, so the field keeps the detail
		// request.
		RequestParams requestParams = QueueApplication.requestApi.queryParamConfig("SHARE_STRING");
		sendRequest(requestParams, shareRequest);
	}

	@Override
	protected void onStart() {
		// Refreshes extras from the current intent on every start, replacing the copy read in
		// initViews.
		extras = getIntent().getExtras();
		super.onStart();
	}

	@SuppressLint("NewApi")
	private void computeMenuPositions() {
		// Measured widths are zero until layout has run, so this method is called from the first
		// circle-menu click rather than from onCreate.
		int circleMenuImageWidth = circleMenuImage.getMeasuredWidth();
		int editImageWidth = editImage.getMeasuredWidth();
		// Integer division happens before the float assignment: a width of 1081 gives a centre of
		// 540. Example: with width 1080, a menu 120 wide and an edit icon 80 wide, store-up
		// expands to x 540-60-80 = 400, edit expands to 600 and edit starts collapsed at 480.
		screenCenterX = screenWidth / 2;
		// 收藏图标展开后的X = 容器的中心点X - 容器的宽/2 - 图标的宽度
		storeUpExpandedX = screenCenterX - circleMenuImageWidth / 2
				- editImageWidth;
		// 编辑图标展开后的X = 容器的中心点X + 容器的宽/2
		editExpandedX = screenCenterX + circleMenuImageWidth / 2;
		menuCenterX = screenCenterX;

		editCollapsedX = screenCenterX - circleMenuImageWidth / 2;

		// Vertical distances from dimension resources give how far each icon rises above the menu
		// when expanded; the check-error icon rises farther than the other two.
		float editExpandedYValue = getResources().getDimension(
				R.dimen.seller_bottom_menu_Y40);// 40
		float checkerrorExpandedYValue = getResources().getDimension(
				R.dimen.seller_bottom_menu_Y80);// 80

		// 处理2.3版本的特殊情况
		float sdk9YValue = getResources().getDimension(
				R.dimen.seller_bottom_menu_sdk9_Y60);// 60
		float checkerrorSdkYValue = getResources().getDimension(
				R.dimen.seller_bottom_menu_sdk9_Y150);// 150

		// View.getY exists only from API 11, so older platforms use the screen height as the
		// collapsed Y and use the larger dimension values for the offsets.
		if (Build.VERSION.SDK_INT < 11) {
			menuCollapsedY = screenHeight;
			storeUpExpandedY = menuCollapsedY - sdk9YValue;

			checkErrorCollapsedY = screenHeight;
			checkErrorExpandedY = checkErrorCollapsedY - checkerrorSdkYValue;

			editCollapsedY = screenHeight;
			editExpandedY = editCollapsedY - sdk9YValue;
		} else {
			// On API 11 and above all three icons start at the circle menu's current Y, so the
			// icons fan out from where the menu is drawn.
			menuCollapsedY = circleMenuImage.getY();
			storeUpExpandedY = menuCollapsedY - editExpandedYValue;

			checkErrorCollapsedY = circleMenuImage.getY();
			checkErrorExpandedY = checkErrorCollapsedY
					- checkerrorExpandedYValue;

			editCollapsedY = circleMenuImage.getY();
			editExpandedY = editCollapsedY - editExpandedYValue;
		}
	}

	/**
	 * Order matters: screen metrics and extras are read first, because the title, the booking
	 * wiring and the fragments' arguments depend on them.
	 */
	private void initViews() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		loadingView = new EmptyDataView(this);
		intent = getIntent();
		extras = intent.getExtras();
		fragmentManager = getSupportFragmentManager();
		hotFragment = new RecommendFragment();
		niceFragment = new RecommendTabFragment();
		recommendFragment = new RecommendFragment2();
		if (extras != null) {
			// A missing merchantId becomes 0 and is still sent to the server; a missing shopName
			// falls back to the "merchantName" extra.
			merchantId = extras.getLong("merchantId", 0);
			shopName = extras.getString("shopName");
			celebrityFlag = extras.getString("celebrityChenFlag");
			intentOrderFlag = extras.getBoolean("isIntentOrder", true);
			if (shopName == null) {
				shopName = extras.getString("merchantName");
			}
			distance = extras.getString("distance");
		}
		busLinesText = (TextView) findViewById(R.id.bus_lines_txt);
		ratingBar = (RatingBar) findViewById(R.id.star_ratingbar);
		vipCardText = (TextView) findViewById(R.id.vip_card_txt);
		dishMenuButton = (TextView) findViewById(R.id.md_dish_menu_btn);
		estimateButton = (TextView) findViewById(R.id.md_estimate_btn);
		headerTitleText = (TextView) findViewById(R.id.header_title_show);
		nameText = (TextView) findViewById(R.id.seller_detail_name);
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		sellerImage = (ImageView) findViewById(R.id.seller_detail_img);
		averageCostText = (TextView) findViewById(R.id.average_cost);
		dishTypeText = (TextView) findViewById(R.id.md_dish_type);
		userEstimateText = (TextView) findViewById(R.id.md_user_estimate);
		bookingSeatText = (TextView) findViewById(R.id.seller_detail_bookingseat);
		bookingSeatStayText = (TextView) findViewById(R.id.seller_detail_bookingseat_stay);
		distanceText = (TextView) findViewById(R.id.md_distance_text);
		bottomLayout = (LinearLayout) findViewById(R.id.sell_detail_bottomLL);
		serviceRateText =  (TextView) findViewById(R.id.sell_detail_merchant_service_rate);
		recommendedImage = (ImageView) findViewById(R.id.chenge_recommended_img);
		storeUpImage = (ImageView) findViewById(R.id.circle_menu_storeup);
		checkErrorImage = (ImageView) findViewById(R.id.circle_menu_checkerror);
		editImage = (ImageView) findViewById(R.id.circle_menu_edit);
		circleMenuImage = (ImageView) findViewById(R.id.circle_menu);
		introduceText = (TextView) findViewById(R.id.restaurant_introduce_txt);
		favorableActivityText =  (TextView) findViewById(R.id.favorable_activity_txt);
		addressText = (TextView) findViewById(R.id.seller_detail_adress);
		telephoneText = (TextView) findViewById(R.id.seller_detail_telephone);
		merchantPhoneLayout =  (LinearLayout) findViewById(R.id.sell_detail_merchant_phone_ll);
		itemTelephoneText = (TextView) findViewById(R.id.seller_detail_item_telephone);
		itemPhoneLayout =  (LinearLayout) findViewById(R.id.seller_detail_item_phone_ll);
		takeOutLayout =  (LinearLayout) findViewById(R.id.sell_detail_takeout_ll);
		hotelLayout =  (LinearLayout) findViewById(R.id.sell_detail_hotel_ll);
		telephoneStayText =  (TextView) findViewById(R.id.seller_detail_telephone_stay);
		stayPhoneLayout =  (LinearLayout) findViewById(R.id.sell_detail_stay_phone_ll);
		stayTakeOutLayout =  (LinearLayout) findViewById(R.id.sell_detail_stay_takeout_ll);
		stayHotelLayout =  (LinearLayout) findViewById(R.id.sell_detail_stay_hotel_ll);
		orderView = (OrderView) findViewById(R.id.refreshview);
		tabRadioGroup = (RadioGroup) findViewById(R.id.md_tab_radiogroup);
		recommendedDishText =  (TextView) findViewById(R.id.recommended_dish_txt);
		
		//绑定点击事件
		headerTitleText.setText(shopName);
		sellerImage.setOnClickListener(this);
		circleMenuImage.setOnClickListener(this);
		// 立即订座
		if (intentOrderFlag) {
			bookingSeatText.setOnClickListener(this);
			bookingSeatStayText.setOnClickListener(this);
			dishMenuButton.setOnClickListener(this);
			initOrderView();
		} else {
			bookingSeatText.setVisibility(View.GONE);
			bookingSeatStayText.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			takeOutLayout.setVisibility(View.GONE);
			stayTakeOutLayout.setVisibility(View.GONE);
			stayHotelLayout.setVisibility(View.GONE);
			hotelLayout.setVisibility(View.GONE);
		}
		
		favorableActivityText.setOnClickListener(this);
		tabRadioGroup.setOnCheckedChangeListener(this);
		estimateButton.setOnClickListener(this);
		editImage.setOnClickListener(this);
		storeUpImage.setOnClickListener(this);
		telephoneText.setOnClickListener(this);
		telephoneStayText.setOnClickListener(this);
		itemTelephoneText.setOnClickListener(this);
		vipCardText.setOnClickListener(this);
		checkErrorImage.setOnClickListener(this);
		addressText.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		findViewById(R.id.seller_detail_getnum).setOnClickListener(this);
		// Icons start fully transparent so they stay unseen until the first expand fades them in.
		hideMenuIcons();
		// Each child fragment gets the same launch extras as its arguments, so each one can read
		// the merchant id itself.
		showNetEstimateFragment();
		showNetRecommendFragment();
		showSupermanFragment();
		// The "nice" tab fragment is shown first, matching the initial content of the tab
		// container.
		showTabFragment(niceFragment);
	}

	private void initOrderView() {
		// Passes the content view, the scroll view and a listener bound to this activity to the
		// order view.
		orderView.init(findViewById(R.id.theview),
				(ScrollView) findViewById(R.id.scrollview),new SellerOrderViewListener(this));
	}

	/**
	 * 显示评论的Fragment
	 */
	private void showNetEstimateFragment() {
		// A new fragment instance replaces whatever is in the container, so repeated calls do not
		// stack fragments.
		MerchantEstimateFragment currentFragment = new MerchantEstimateFragment();
		currentFragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.seller_detail_net_estimate, currentFragment);
		fragmentTransaction.commit();
	}

	private void showSupermanFragment() {
		SupermanRecommendFragment supermanRecommendFragment = new SupermanRecommendFragment();
		supermanRecommendFragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.seller_detail_superman_recommended,
				supermanRecommendFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 显示推荐菜品Fragment
	 */
	private void showNetRecommendFragment() {
		RecommendedDishFragment currentFragment = new RecommendedDishFragment();
		currentFragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.seller_detail_net_recomended,
				currentFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Tab fragments are reused instances created in initViews, so switching tabs replaces the
	 * container with the same objects each time.
	 */
	private void showTabFragment(Fragment fragment) {
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.tabcontent, fragment);
		fragmentTransaction.commit();
	}

	private void hideMenuIcons() {
		// Uses the nineoldandroids animator so the alpha fade also works on platforms older than
		// API 11.
		com.nineoldandroids.view.ViewPropertyAnimator.animate(storeUpImage).alpha(0.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(checkErrorImage).alpha(0.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(editImage).alpha(0.0f);
	}

	/**
	 * A fresh animator set is built on each expand, because the start and end coordinates come
	 * from the fields at that moment.
	 */
	private void expandMenu() {
		buildExpandAnimator();

		com.nineoldandroids.view.ViewPropertyAnimator.animate(storeUpImage).alpha(1.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(checkErrorImage).alpha(1.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(editImage).alpha(1.0f);
		animatorSet.start();
	}

	/**
	 * 展开菜单的动画
	 */
	private void buildExpandAnimator() {

		// Store-up moves on both axes, from menuCenterX to storeUpExpandedX horizontally and up by
		// the configured offset.
		ObjectAnimator storeupY = ObjectAnimator
				.ofFloat(storeUpImage, "y", menuCollapsedY, storeUpExpandedY);
		storeupY.setDuration(500);

		ObjectAnimator storeupX = ObjectAnimator
				.ofFloat(storeUpImage, "x", menuCenterX, storeUpExpandedX);
		storeupX.setDuration(500);

		// Despite its name, this animator moves the check-error icon, and only vertically, so that
		// icon rises straight up.
		ObjectAnimator editButtonX = ObjectAnimator
				.ofFloat(checkErrorImage, "y", checkErrorCollapsedY,
						checkErrorExpandedY);
		editButtonX.setDuration(500);

		// The edit icon moves from editCollapsedX to editExpandedX while rising; all five
		// animators last 500 ms and run together.
		ObjectAnimator shareButtonY = ObjectAnimator
				.ofFloat(editImage, "y", editCollapsedY, editExpandedY);
		shareButtonY.setDuration(500);

		ObjectAnimator shareButtonX = ObjectAnimator
				.ofFloat(editImage, "x", editCollapsedX, editExpandedX);
		shareButtonX.setDuration(500);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(storeupY, storeupX, editButtonX, shareButtonY,
				shareButtonX);
	}

	/**
	 * Mirrors expandMenu with the start and end values swapped, and fades the icons out while they
	 * return.
	 */
	private void collapseMenu() {
		buildCollapseAnimator();
		com.nineoldandroids.view.ViewPropertyAnimator.animate(storeUpImage).alpha(0.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(checkErrorImage).alpha(0.0f);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(editImage).alpha(0.0f);
		animatorSet.start();
	}

	/**
	 * 收起菜单的动画
	 */
	private void buildCollapseAnimator() {
		ObjectAnimator storeupY = ObjectAnimator
				.ofFloat(storeUpImage, "y", storeUpExpandedY, menuCollapsedY);
		storeupY.setDuration(500);

		ObjectAnimator storeupX = ObjectAnimator
				.ofFloat(storeUpImage, "x", storeUpExpandedX, menuCenterX);
		storeupX.setDuration(500);

		ObjectAnimator editButtonX = ObjectAnimator
				.ofFloat(checkErrorImage, "y", checkErrorExpandedY,
						checkErrorCollapsedY);
		editButtonX.setDuration(500);

		ObjectAnimator shareButtonY = ObjectAnimator
				.ofFloat(editImage, "y", editExpandedY, editCollapsedY);
		shareButtonY.setDuration(500);

		ObjectAnimator shareButtonX = ObjectAnimator
				.ofFloat(editImage, "x", editExpandedX, editCollapsedX);
		shareButtonX.setDuration(500);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(storeupY, storeupX, editButtonX, shareButtonY,
				shareButtonX);
	}

	/**
	 * The flag is flipped before the animation starts, so a second tap during the 500 ms builds
	 * the opposite animation from its fixed end points.
	 */
	private void toggleMenu() {
		if (menuExpanded) {
			menuExpanded = false;
			expandMenu();
		} else {
			menuExpanded = true;
			collapseMenu();
		}
	}

	/**
	 * 设置商家显示的基本信息
	 * 
	 * @param info
	 */
	private void bindMerchantInfo(MerchantInfo info) {
		try {
			headerTitleText.setText(info.getMerchantName());
			// A new BitmapUtils is created on each bind, with placeholder images for loading and
			// failure.
			bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
			String imgUrl = "";
			// Prefers the image whose rownum is 1 and falls back to the first image; with no
			// images the header picture is left unchanged.
			if (info.getImageInfo() != null && !info.getImageInfo().isEmpty()) {
				for (ImageInfo imageInfo : info.getImageInfo()) {
					if (imageInfo.getRownum() == 1) {
						imgUrl = imageInfo.getImageName();
						break;
					}
				}
				if ("".equals(imgUrl)) {
					imgUrl = info.getImageInfo().get(0).getImageName();
				}
				bitmapUtils.display(sellerImage, imgUrl);
			}
			String telephone = info.getContactNbr();
			// Take-out merchants show the separate merchant-phone row and get click handlers on
			// both take-out entries; others hide those rows and put the number into the item and
			// stay phone fields.
			if ("Y".equals(info.getTakeAwayFlag())) {
				merchantPhoneLayout.setVisibility(View.VISIBLE);
				telephoneText.setText(telephone);
				itemPhoneLayout.setVisibility(View.GONE);
				stayPhoneLayout.setVisibility(View.GONE);
				takeOutLayout.setOnClickListener(this);
				stayTakeOutLayout.setOnClickListener(this);
			} else {
				merchantPhoneLayout.setVisibility(View.GONE);
				stayTakeOutLayout.setVisibility(View.GONE);
				takeOutLayout.setVisibility(View.GONE);
				itemTelephoneText.setText(telephone);
				telephoneStayText.setText(telephone);
			}
			// 酒店预订
			if ("Y".equals(info.getHotelBookingFlag())) {
				hotelLayout.setOnClickListener(this);
				stayHotelLayout.setOnClickListener(this);
			} else {
				hotelLayout.setVisibility(View.GONE);
				stayHotelLayout.setVisibility(View.GONE);
			}
			//商家分享
			shareLayout.setVisibility(View.VISIBLE);
			nameText.setText(info.getMerchantName());
			// Distance comes from the launch extras, not the server; an empty or missing value
			// hides the field, and otherwise "km" is appended, so "1.2" shows as "1.2km".
			if (distance != null && !"".equals(distance)) {
				distanceText.setText(distance + "km");
			} else {
				distanceText.setVisibility(View.GONE);
			}
			averageCostText.setText(getString(R.string.seller_detail_average_text)+ info.getAverageConsume() + "元");
			dishTypeText.setText("类型:" + info.getMerchantDetailTypeVal());
			// Non-breaking space entities keep the three scores on one line; the same text later
			// becomes part of the share message.
			userEstimateText.setText(Html.fromHtml("环境&#160;"
					+ info.getEnvironmentJudge() + "&#160;口味&#160;"
					+ info.getFlavourJudge() + "&#160;服务&#160;"
					+ info.getServiceJudge()));
			if ("Y".equals(celebrityFlag)) {
				recommendedImage.setVisibility(View.VISIBLE);
			}
			// A merchant already in the user's favourites gets the pressed-star icon on the
			// favourite button at load time.
			if ("Y".equals(info.getFavoritesFlag())) {
				Drawable drawableTop = getResources().getDrawable(R.drawable.star_press);
				drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
						drawableTop.getMinimumHeight());
				estimateButton.setCompoundDrawables(null, drawableTop, null, null);
			}
			// The direct-buy button starts hidden in the layout and is shown and wired only for an
			// online-bill flag of "Y".
			if("Y".equals(info.getOnlineBillFlag())){
				Button orderButton = (Button) findViewById(R.id.md_buy_order);
				orderButton.setVisibility(View.VISIBLE);
				orderButton.setOnClickListener(this);
			}
			
			// 服务费率
			serviceRateText.setText("商家服务费率："+info.getServiceRate()+"%");
			// 商家详情
			String houseCount = info.getCustomerCapacity();
			String space = info.getCompartmentSum();
			String parkingPlace = info.getParkingSpace();
			String businessTime = info.getOpenTime();
			
			// Empty capacity, room count or parking values show as "0", and an empty opening time
			// shows a placeholder text.
			houseCount = (houseCount == null || "".equals(houseCount))?"0":houseCount;
			space = (space == null || "".equals(space))?"0":space;
			parkingPlace = (parkingPlace == null || "".equals(parkingPlace))?"0":parkingPlace;
			businessTime = (businessTime == null || "".equals(businessTime))?"无":businessTime;
			
			// Labels are coloured through HTML font tags, and the description follows on a third
			// line with a three-space indent.
			String des = "<font color=#9e2538>客容量:</font>"+houseCount+"&#160;&#160;<font color=#9e2538>包间数量:</font>" + space + "间<br/>"
					+ "<font color=#9e2538>停车位:</font>" + parkingPlace
					+ "&#160;&#160;<font color=#9e2538>营业时间:</font>"+ businessTime + "<br/>" + "&#160;&#160;&#160;"
					+ info.getMerchantDesc();
			introduceText.setText(Html.fromHtml(des));
			// Only the first discount's name is shown; tapping the text opens the details or, for
			// several discounts, the popup.
			if (info.getDiscountList() != null
					&& !info.getDiscountList().isEmpty()) {
				
				favorableActivityText.setText(info.getDiscountList().get(0).getDiscountName());
				
			} else {
				favorableActivityText.setText(getString(R.string.no_discount));
			}
			addressText.setText(info.getAddr());
			// Kept so openPicGallery can pass the whole image list to the gallery.
			imageInfos = info.getImageInfo();
			
			
			// 推荐菜
			if(info.getSpecialtyDishes() != null && !"".equals(info.getSpecialtyDishes())){
				recommendedDishText.setText(info.getSpecialtyDishes());
			}else{
				recommendedDishText.setText("暂无信息");
			}
			// 设置环境评分 
			try {
				if (info.getEnvironmentJudge() != null
						&& !"".equals(info.getEnvironmentJudge()))
				{
					Float gradeFloat = Float
							.valueOf(info.getEnvironmentJudge());
					
					ratingBar.setRating(gradeFloat);
				}else
				{
					ratingBar.setRating(0f);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ratingBar.setRating(0f);
			}
			// 公交路线
			if(info.getBusRoad() != null && !"".equals(info.getBusRoad())){
				busLinesText.setText(info.getBusRoad());
			}else{
				busLinesText.setText("暂无公交数据");
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the dialog shown by sendRequest is dismissed even when
		// binding throws.
		LoadingDialog.dismissDialog();
	}

	@Override
	public void onClick(View v) {
		// Several cases share a handler: the plain and "stay" take-out, booking and hotel entries
		// open the same screens.
		switch (v.getId()) {
		case R.id.share_ll:
			shareShop();
			break;
		case R.id.sell_detail_takeout_ll:
			openTakeOut();
			break;
		case R.id.seller_detail_bookingseat:// 立即订座
			openBooking();
			break;
		case R.id.sell_detail_hotel_ll:
			openHotelRoom();
			break;
		case R.id.circle_menu_storeup:// 我要收藏
			collectShop();
			break;
		case R.id.circle_menu_checkerror: // 纠错
			openErrorCategory();
			break;
		case R.id.circle_menu_edit:
			openEstimate();
			break;
		case R.id.circle_menu:
			// menuCenterX is 0 only before the first computation, so positions are measured once,
			// after layout has given the views their sizes.
			if (menuCenterX == 0) {
				computeMenuPositions();
			}
			toggleMenu();
			break;
		case R.id.seller_detail_img:// 图片展示
			openPicGallery();
			break;
		case R.id.md_dish_menu_btn: {// 商家菜单
			// Nothing opens before the detail request succeeds. Ordering from the dish menu is
			// allowed only when the online order flag is "Y".
			if (merchantInfo == null) {
				break;
			}
			if(!"Y".equals(merchantInfo.getOnlineOrderFlag())){
				AppUtils
						.showShortToast(SellerDetailActivity.this, "此商家暂时不支持在线订餐!");
				break;
			}
			openOrderMain();
			break;
		}
		case R.id.md_estimate_btn:
			collectShop();
			break;
		case R.id.md_buy_order: // 闪惠订单
			if (AppUtils.checkLoginOrRedirect(SellerDetailActivity.this)) {
				openDirectBuy();
			}
			break;
		case R.id.seller_detail_adress:
			openMap();
			break;
		case R.id.favorable_activity_txt:
			if (merchantInfo == null) {
				break;
			}
			if (merchantInfo.getDiscountList() != null
					&& !merchantInfo.getDiscountList().isEmpty()) {
				// A single discount opens its details directly: type 1 opens the coupon screen
				// keyed by a long discountId, and type 2 opens the voucher screen with the id as a
				// string plus its name.
				if (merchantInfo.getDiscountList().size() == 1) {
					Intent intent = new Intent();
					DiscountInfo discountInfo = merchantInfo.getDiscountList()
							.get(0);
					if(discountInfo.getDiscountType()!=null)
					{
						if(discountInfo.getDiscountType().intValue()==1)
						{
							intent.setClass(this, CouponDetailsActivity.class);
							intent.putExtra("discountId", discountInfo.getDiscountId().longValue());
						}
						else if(discountInfo.getDiscountType().intValue()==2)
						{
							intent.setClass(this, VoucherDetailActivity.class);
							intent.putExtra("cashCoupunId", discountInfo.getDiscountId().toString());
							intent.putExtra("couponName", discountInfo.getDiscountName());
						}
						startActivity(intent);
					}
				} else {
					// Two or more discounts are listed in the popup instead.
					showDiscountPopup();
				}
			} else {
				AppUtils.showShortToast(this,
						getString(R.string.no_discount));
			}
			break;
		case R.id.vip_card_txt:
			openMyCards();
			break;
		case R.id.sell_detail_stay_takeout_ll:
			openTakeOut();
			break;
		case R.id.seller_detail_bookingseat_stay:
			openBooking();
			break;
		case R.id.sell_detail_stay_hotel_ll:
			openHotelRoom();
			break;
		case R.id.seller_detail_telephone:
		case R.id.seller_detail_telephone_stay:
		case R.id.seller_detail_item_telephone:
			// All three phone fields dial whatever number text the tapped view currently shows.
			AppUtils.dialPhone(this, ((TextView) v).getText().toString());
			break;
		case R.id.seller_detail_getnum:
			// Taking a queue number needs only the id and name from the launch extras, so it works
			// before the detail reply arrives.
			Intent queueIntent = new Intent(this, ChooseQueueActivity.class);
			queueIntent.putExtra("merchantId", merchantId);
			queueIntent.putExtra("merchantName", shopName);
			startActivity(queueIntent);
			break;
		}
	}
	
	/**
	 * 打开酒店包间预订
	 */
	private void openHotelRoom(){	 
		Intent intent = new Intent(this, MerchantRoomActivity.class);
			intent.putExtra("detailsFlag", true);
			intent.putExtra("merchantName",merchantInfo.getMerchantName());
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("onlinePayFlag", merchantInfo.getOnlinePayFlag());
			intent.putExtra("current", "dish");
			intent.putExtra("isShowRightIcon",false);
			intent.putExtra("serviceRate",merchantInfo.getServiceRate().doubleValue());
			intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
			startActivity(intent);
	}
	
	
	/**
	 * 商家分享
	 */
	private void shareShop(){
		// A plain-text ACTION_SEND shown through a chooser; the body comes from buildShareText.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
        intent.setType("text/plain"); // 纯文本  
        intent.putExtra(android.content.Intent.EXTRA_TEXT,buildShareText());
        startActivity(Intent.createChooser(intent, "好吃佬分享"));
	}
	
	/**
	 * 打开外卖
	 */
	private void openTakeOut(){
		// Like the hotel entry, this is reachable only after bindMerchantInfo has wired the
		// take-out rows; minAmount is parsed from a string into a double.
		Intent intent = new Intent(this,TakeOutMainActivity.class);
		intent.putExtra("merchantId", merchantInfo.getMerchantId());
		intent.putExtra("merchantName", merchantInfo.getMerchantName());
		intent.putExtra("sendCost", merchantInfo.getSendCost());
		intent.putExtra("minAmount", Double.parseDouble(merchantInfo.getMinAmount()));
		intent.putExtra("serviceRate", merchantInfo.getServiceRate().doubleValue());
		intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
		intent.putExtra("averageCost", merchantInfo.getAverageCost());
		intent.putExtra("onlinePayFlag", merchantInfo.getOnlinePayFlag());
		intent.putExtra("distance", distance);
		startActivity(intent);
	}

	/**
	 * 打开闪惠买单
	 */
	private void openDirectBuy() {
		// The merchant id string is parsed to a long here; a parse failure or a null field is
		// caught and the screen simply does not open.
		try {
			Intent intent = new Intent(this, DirectBuyActivity.class);
			intent.putExtra("merchantId",
					Long.parseLong(merchantInfo.getMerchantId()));
			intent.putExtra("merchantName", merchantInfo.getMerchantName());
			intent.putExtra("supportCouponFlag",
					merchantInfo.getSupportCouponFlag());
			intent.putExtra("inputDiscountFlag",
					merchantInfo.getInputDiscountFlag());
			intent.putExtra("transferProfitRate",
					merchantInfo.getTransferProfitRate());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	private void showDiscountPopup() {
		if (discountPopup == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.discount_list, null);
			discountListView = (ListView) contentView
					.findViewById(R.id.discount_list_listview);
			TextView title = (TextView) contentView
					.findViewById(R.id.discount_list_name);
			View top = contentView.findViewById(R.id.discount_list_top);
			View bottom = contentView.findViewById(R.id.discount_list_bottom);
			title.setText("商家优惠");
			ImageView closeButton = (ImageView) contentView
					.findViewById(R.id.discount_list_close);
			closeButton.setOnClickListener(new SellerDetailDismissListener(this));
			discountListView.setOnItemClickListener(new SellerDetailItemClickListener(this));
			DiscountAdapter adapter = new DiscountAdapter(this, merchantInfo.getDiscountList());
			discountListView.setAdapter(adapter);
			int listHeight = 0;
			// More than ten discounts cap the list at 300dp and use 440dp as the whole popup
			// height; otherwise the height allows 40dp per row plus one for the title. Example: 3
			// discounts give (3+1)*40 = 160dp.
			if (merchantInfo.getDiscountList().size() > 10) {
				listHeight = AppUtils.dpToPx(this, 440f);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					AppUtils.dpToPx(this, 300f));
				discountListView.setLayoutParams(linearParams);
			} else {
				listHeight = AppUtils.dpToPx(this, (merchantInfo.getDiscountList().size() + 1)*40);
			}
			// The top spacer takes half of the height left over, which centres the panel. Example:
			// if the screen is 1920px and the panel converts to 480px, the spacer is 720px.
			int emptyHeight = (screenHeight - listHeight) / 2;
			LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,emptyHeight);
			top.setLayoutParams(emptyParams);
			// Taps on the spacers above and below the panel dismiss the popup.
			top.setOnClickListener(new PopupDismissListener());
			bottom.setOnClickListener(new PopupDismissListener());
			discountPopup = new PopupWindow(contentView,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);// 满屏弹出
			// A background drawable is set so that, with outside touch enabled, touches outside
			// the content can dismiss the window.
			discountPopup.setBackgroundDrawable(new BitmapDrawable());
			discountPopup.setOutsideTouchable(true);
		}
		if (discountListView != null) {
			discountListView.setSelection(0);
		}
		discountPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 打开会员卡
	 */
	private void openMyCards() {
		// The network check comes before the merchantInfo check, so an offline user sees the
		// timeout toast even before the data loads.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showShortToast(this, getString(R.string.time_out));
			return;
		}
		if (merchantInfo == null) {
			return;
		}
		Intent intent = new Intent(this, MyCardsActivity.class);
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_name", merchantInfo.getMerchantName());
		startActivity(intent);
	}

	/**
	 * 纠错，打开纠错类型选择页面
	 */
	private void openErrorCategory() {
		try {
			// A logged-in user without a user id gets a toast instead of the error screen; any
			// exception here is swallowed.
			if (AppUtils.checkLoginOrRedirect(SellerDetailActivity.this)) {
				if (AppUtils.getCurrentUserInfo() != null
						&& AppUtils.getCurrentUserInfo().getUserId() != null) {
					Intent intent = new Intent(this,
							ErrorCategoryActivity.class);
					intent.putExtra("merchantId", merchantId);
					intent.putExtra("userId", AppUtils.getCurrentUserInfo().getUserId()
							.longValue());
					startActivity(intent);
				} else {
					AppUtils.showShortToast(SellerDetailActivity.this,
							getString(R.string.no_userid));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击地址，打开地图
	 */
	private void openMap() {
		if (merchantInfo != null) {
			// AppUtils.formatLocation returns null when the coordinates cannot be formatted, and
			// that case shows an error toast.
			String location = AppUtils.formatLocation(merchantInfo.getLongitude(),
					merchantInfo.getLatitude());
			if (location == null) {
				AppUtils.showShortToast(SellerDetailActivity.this,"商家地图坐标获取异常");
			} else {
				AppUtils.trace(getClass(), location);
				try {
					// Tries to open the Baidu Maps app through an intent URI; if parsing or
					// starting it throws, the catch opens the same marker in the Baidu web map
					// instead.
					Intent mapIntent = Intent
							.getIntent("intent://map/marker?location="
									+ location + "&title="
									+ Uri.encode(merchantInfo.getMerchantName())
									+ "&content="
									+ Uri.encode(merchantInfo.getAddr()) + "&src=好吃佬#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(mapIntent); // 启动调用
				} catch (Exception e) {
					e.printStackTrace();
					// 未安装百度地图时改用网页地图
					Uri uri = Uri.parse("http://api.map.baidu.com/marker?location="
									  + location + "&title="+ Uri.encode(merchantInfo.getMerchantName())
									  + "&content="+ Uri.encode(merchantInfo.getAddr())+"&output=html");
					
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
		} else {
			AppUtils.showShortToast(SellerDetailActivity.this,"商家地图坐标获取失败");
		}
	}

	/**
	 * 点击收藏，收藏商家
	 */
	private void collectShop() {
		// Also used by the favourite button, so it does nothing until the detail data has loaded.
		if (merchantInfo == null) {
			return;
		}
		if (AppUtils.checkLoginOrRedirect(SellerDetailActivity.this)) {
			// 已经收藏过
			if ("Y".equals(merchantInfo.getFavoritesFlag())) {
				AppUtils.showShortToast(SellerDetailActivity.this, "您已经收藏过了");
			} else {
				if(AppUtils.getCurrentUserInfo()==null||AppUtils.getCurrentUserInfo().getUserId()==null)
				{
					AppUtils.showShortToast(this, getString(R.string.no_userid));
					return;
				}
				long userId = AppUtils.getCurrentUserInfo()
						.getUserId();
				// The reply comes back as collectRequest and is handled by handleCollectResult.
				RequestParams requestParams = QueueApplication.requestApi.queryFavoriteState(
						userId, merchantId);
				sendRequest(requestParams, collectRequest);
			}
		}
	}

	/**
	 * 点击评星按钮，打开评论页面
	 */
	private void openEstimate() {
		try {
			if (AppUtils.checkLoginOrRedirect(SellerDetailActivity.this)) {
				Intent intent = new Intent(this, EstimateMainActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("merchantId", merchantId);
				intent.putExtra("merchantName", shopName);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开在线点菜
	 */
	private void openOrderMain() {
		try {
			if (merchantInfo != null) {
				// Adds the order extras to the activity's own launch intent and retargets it, so
				// the next screen also gets every original extra.
				intent.putExtra("detailsFlag", true);
				intent.putExtra("merchantName",
						merchantInfo.getMerchantName());
				intent.putExtra("merchantId", merchantId);
				intent.putExtra("onlinePayFlag",
						merchantInfo.getOnlinePayFlag());
				intent.putExtra("current", "dish");
				intent.putExtra("isShowRightIcon", false);
				intent.putExtra("serviceRate", merchantInfo.getServiceRate().doubleValue());
				intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
				intent.setClass(this, OrderMainActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击立即订座，打开预约订座页面
	 */
	private void openBooking() {
		if (merchantInfo != null) {
			intent.putExtra("detailsFlag", true);
			intent.putExtra("merchantName",
					merchantInfo.getMerchantName());
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("onlinePayFlag",
					merchantInfo.getOnlinePayFlag());
			intent.putExtra("current", "dish");
			intent.putExtra("isShowRightIcon", false);
			// orderFlag is true when getOnlineOrderFlag is "Y", as the dish menu button checks.
			intent.putExtra(
					"orderFlag",
					"Y".equals(merchantInfo
							.getOnlineOrderFlag()));
			
			intent.putExtra("serviceRate", merchantInfo.getServiceRate().doubleValue());
			intent.putExtra("supportCouponFlag", merchantInfo.getSupportCouponFlag());
			intent.setClass(this, OrderMainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 打开介绍图片
	 */
	private void openPicGallery() {
		if (merchantInfo == null) {
			return;
		}
		if (merchantInfo.getImageInfo() != null
				&& !merchantInfo.getImageInfo().isEmpty()) {
			ImageInfo imageInfo = merchantInfo.getImageInfo().get(0);
			// Only image names starting with "http" count as uploaded images; the gallery gets the
			// full list kept by bindMerchantInfo, not just the checked first entry.
			if (imageInfo.getImageName() != null
					&& imageInfo.getImageName().startsWith("http")) {
				Intent intent = new Intent();
				intent.setClass(SellerDetailActivity.this,
						PicGalleryActivity.class);
				intent.putExtra("imageList", (Serializable) imageInfos);
				startActivity(intent);
			} else {
				AppUtils.showShortToast(SellerDetailActivity.this,"商家暂时没有上传介绍图片!");
			}
		} else {
			AppUtils.showShortToast(SellerDetailActivity.this,"商家暂时没有上传介绍图片!");
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED; for request code 100 the merchant is reloaded through
		// queryMerchant and the reply is handled as a detail reply.
		if (requestCode == reqCode && resultCode == 0) {
			RequestParams requestParams = QueueApplication.requestApi
					.queryMerchant(merchantId);
			sendRequest(requestParams, detailRequest);
		}
	}

	/**
	 * 向服务器发送请求
	 * @param requestParams
	 * @param requestType
	 */
	void sendRequest(RequestParams requestParams, int requestType) {
		// Every request shows the loading dialog; the callback's handlers dismiss it.
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		SellerRequestCallback callback = new SellerRequestCallback(
				requestType);
		// All requests are POSTed to the same endpoint, and the handle is kept so onBackPressed
		// can cancel the request.
		httpHandler = httpUtils.send(
				HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL,
				requestParams, callback);
	}

	/**
	 * 处理服务器返回结果，处理收藏信息
	 * @param result
	 */
	private void handleCollectResult(String result) {
		// The reply's "returnMsg" field decides the outcome: "true" and "collected" both set the
		// flag and the pressed star, "false" shows a failure toast, and any other value changes
		// nothing.
		String resultValue = AppUtils.jsonStringField(
				result, "returnMsg");
		LoadingDialog.dismissDialog();
		Drawable drawableTop = getResources()
				.getDrawable(R.drawable.star_press);
		drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),drawableTop.getMinimumHeight());
		// 收藏成功后更新收藏图标
		if ("true".equals(resultValue)) {
			estimateButton.setCompoundDrawables(null, drawableTop, null,null);
			merchantInfo.setFavoritesFlag("Y");
			AppUtils.showShortToast(SellerDetailActivity.this, "收藏成功");
		} else if ("false".equals(resultValue)) {
			AppUtils.showShortToast(SellerDetailActivity.this, "收藏失败");
		} else if ("collected".equals(resultValue)) {
			estimateButton.setCompoundDrawables(null, drawableTop, null,null);
			merchantInfo.setFavoritesFlag("Y");
			AppUtils.showShortToast(SellerDetailActivity.this, "您已经收藏过了");
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.md_tab_rg_nice:
			showTabFragment(niceFragment);
			break;
		case R.id.md_tab_rg_hot:
			showTabFragment(hotFragment);
			break;
		case R.id.md_tab_rg_recommend:
			showTabFragment(recommendFragment);
			break;
		}
	}

	/**
	 * One instance per request, carrying the request type so that one class can route all three
	 * replies.
	 */
	class SellerRequestCallback extends RequestCallBack<String> {
		final SellerDetailActivity activity = SellerDetailActivity.this;
		private int requestType;

		public SellerRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
			switch (requestType) {
			case detailRequest:
				try {
					LoadingDialog.dismissDialog();
					String result = responseInfo.result;
					// The "returnMsg" field holds the merchant JSON; a reply without a merchantId
					// is treated like an empty reply.
					String data = AppUtils
							.jsonStringField(result, "returnMsg");
					merchantInfo = AppUtils.fromJson(data,
							MerchantInfo.class);
					if (merchantInfo != null&&merchantInfo.getMerchantId()!=null) {
						// The order view, the menu and its icons are made visible before binding;
						// onFailure later checks the order view's visibility to tell whether data
						// has already loaded.
						orderView.setVisibility(View.VISIBLE);
						circleMenuImage.setVisibility(View.VISIBLE);
						checkErrorImage.setVisibility(View.VISIBLE);
						editImage.setVisibility(View.VISIBLE);
						storeUpImage.setVisibility(View.VISIBLE);
						bindMerchantInfo(merchantInfo);
						
					} else {
						loadingView.show(
								getString(R.string.error_result_isnull),
								R.drawable.no_data);
						loadingView
								.setRetryListener(new SellerDetailFirstClickListener(this));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case collectRequest:
				handleCollectResult(responseInfo.result);
				break;
			case shareRequest:
				try {
					String shareText = responseInfo.result;
					shareText = AppUtils.jsonStringField(
							shareText, "returnMsg");
					// The share link is the "param1" field of the returned config, with the user
					// id (empty if none), type U and the device id added as query parameters.
					if (shareText != null && !"".equals(shareText)) {
						shareUrl = AppUtils.jsonStringField(
								shareText, "param1");
						shareUrl = shareUrl+"?userId="+(AppUtils.getUserId()==null?"":AppUtils.getUserId())+"&type=U&equipmentId="+AppUtils.getDeviceId2();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case detailRequest:
				// A failed reload after data has been shown keeps the current content; the empty
				// view appears only while nothing has loaded yet.
				if (orderView.getVisibility() == View.GONE) {
					loadingView.showEmpty();
					loadingView
							.setRetryListener(new SellerDetailSecondClickListener(this));
				}
				break;
			// A failed favourite request shows the timeout toast, while a failed share request
			// only dismisses the dialog.
			case collectRequest:
				AppUtils.showShortToast(SellerDetailActivity.this,
						getString(R.string.time_out));
				break;
			}
		}
	}

	private class PopupDismissListener implements View.OnClickListener {
		@Override
		public void onClick(View paramView) {
			discountPopup.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Cancels the latest request only while the loading dialog is up, then goes back as usual.
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}
	
	/**
	 * 组装要分享的文本
	 */
	private String buildShareText() {
		// The text is built once and cached. If it is built before the share request returns,
		// the link is left out and the text is not cached, so a later shareUrl is still used.
		// With merchantInfo null the method returns null.
		if (shareContent == null && merchantInfo != null) {
			// Joins name, score text, address and link, for example "Name   scores
			// Address。url"; the link is empty while shareUrl is unset.
			String text = new StringBuilder().append(merchantInfo.getMerchantName())
				  .append("   ").append(userEstimateText.getText().toString())
				  .append("    ").append(merchantInfo.getAddr())
				  .append("。").append(shareUrl == null ? "" : shareUrl).toString();
			if (shareUrl == null) {
				return text;
			}
			shareContent = text;
		}
		return shareContent;
	}
}

/*
 * Runs the home tab that a parent activity hosts, since back, exit and the city dialog all go
 * through getParent(). It shows a timed, looping advert banner with dot indicators, a horizontal
 * strip of seckill items that each have a countdown, a hot-recommend fragment, shortcut buttons
 * and a city chooser popup. onCreate restores the cached city and banner. loadHomeData then posts
 * requests, and AxisCallback sends each reply by request type to loadAdvertBanner,
 * parseSeckillList, the stored area config or the city grid. cityCode is shared by every request,
 * the fragment arguments and every launched intent; seckills, advertImages, countDowns and the
 * strip's views are kept index-aligned.
 */
package com.gartania.android.queueup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.gartania.android.queueup.activity.ui.fragment.AdvertFragment;
import com.gartania.android.queueup.activity.widgets.JazzyViewPager;
import com.gartania.android.queueup.adapter.AdvertPagerAdapter;
import com.gartania.android.queueup.adapter.CityAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.bean.CityInfo;
import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.custview.HScrollView;
import com.gartania.android.queueup.erweima.view.CaptureActivity;
import com.gartania.android.queueup.ui.groupshop.GroupShopActivity;
import com.gartania.android.queueup.ui.outside.TakeOutListActivity;
import com.gartania.android.queueup.ui.room.MerchantRoomListActivity;
import com.gartania.android.queueup.ui.search.SearchActivity;
import com.gartania.android.queueup.ui.seckill.SeckillCountDownTimer;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks, activity results forwarded by MainActivity, the hot fragment's load result, and
 * tick and finish callbacks from the seckill timers.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, MainActivity.ActivityResultHandler,
		AdvertFragment.OnAdvertLoadListener, SeckillCountDownTimer.TimerListener {

	private LinearLayout bottomBar;
	/**
	 * Backs the banner pager; loadAdvertBanner clears and refills it, and it is the same list
	 * handed to AdvertPagerAdapter.
	 */
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * Runs on the main looper and re-posts MSG_SCROLL to itself; it stays null until
	 * setupViewPager runs and again after onDestroy.
	 */
	Handler scrollHandler;
	private static final int MSG_SCROLL = 1;
	private static final int SCROLL_DELAY_MS = 3000;
	/**
	 * Set once by the first non-empty banner load, so a later reload does not start a second
	 * MSG_SCROLL chain.
	 */
	private boolean scrollStarted = false;

	int previousScroll;
	private static final int REQUEST_SECKILL = 100;

	/**
	 * 首页广告
	 */
	private static final int REQUEST_ADVERTS = 100;
	/**
	 * The reply to this request is parsed as the seckill list by parseSeckillList, not as banner
	 * adverts.
	 */
	private static final int REQUEST_HOT = 101;
	/**
	 * 刷新城市
	 */
	private static final int REQUEST_REFRESH = 102;
	/**
	 * 城市
	 */
	private static final int REQUEST_CITY_LIST = 103;

	/**
	 * 倒计时布局
	 */
	private LinearLayout seckillTimeLayout;
	/**
	 * 轮播布局
	 */
	private LinearLayout indicatorLayout;
	/**
	 * 广告轮播分页
	 */
	JazzyViewPager viewPager;
	private LinearLayout seckillTopLayout;
	private TextView hourView;
	private TextView minuteView;
	private TextView secondView;
	private TextView seckillText;
	private RelativeLayout topLayout;
	private GridView cityGrid;
	private CityAdapter cityAdapter;
	/**
	 * 切换城市时的加载进度条
	 */
	private ProgressBar cityLoadingBar;
	/**
	 * Set by parseSeckillList to 90% of the screen width and used as the width of each strip item.
	 */
	public int itemWidth = 0;
	public int itemSpacing = 0;
	int currentScroll = 0;
	int offset = 0;
	/**
	 * 轮播
	 */
	private AdvertPagerAdapter bannerAdapter;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	/**
	 * 热销商品的碎片
	 */
	private AdvertFragment hotFragment;
	/**
	 * 秒杀商品列表
	 */
	private List<SeckillInfo> seckills = new ArrayList<SeckillInfo>();

	private List<String> advertImages = new ArrayList<String>();

	boolean hasActiveSeckill = false;

	/**
	 * Stays true until a city-list reply carries a return message; after that showCityPopup reads
	 * the cached config instead of asking the server.
	 */
	private boolean cityListNeedsRefresh = true;

	/**
	 * Read and cleared by LocationReceiver so the location toast is shown at most once per
	 * setting.
	 */
	private boolean toastPending;
	JSONArray seckillArray;
	/**
	 * 底部scrollview
	 */
	HScrollView bottomScrollView;
	/**
	 * 城市列表显示
	 */
	List<CityInfo> cities = new ArrayList<CityInfo>();

	/**
	 * Inside code of the selected city; selectCity updates it, and it goes out with every request,
	 * the fragment arguments and every launched screen.
	 */
	String cityCode = "";
	
	/**
	 * 定位进度条
	 */
	private ProgressBar locationProgress;
	/**
	 * Index into seckills and countDowns that chooses which timer updateSeckill lets write to the
	 * shared time views.
	 */
	int seckillIndex = 0;
	/**
	 * 城市选择对话框
	 */
	PopupWindow cityPopup;
	TextView currentCityView;
	ProgressBar currentLocationProgress;
	TextView currentLocationView;
	/**
	 * One dot per banner advert; its length is also the wrap point of the auto scroll.
	 */
	ImageView[] indicatorDots;

	private LinearLayout emptyLayout;
	TextView cityNameView;

	boolean locating = false;
	boolean cityPopupOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 动态加载基础面板
		setContentView(R.layout.main);
		AppConstants.lastErrorMessage = "18";
		// Restored before bindViews because bindViews creates the hot fragment, which receives
		// cityCode in its arguments.
		cityCode = AppUtils.getLastCityCode();
		// 加载布局
		bindViews();

		// 广告轮播引用
		setupViewPager();

		// 顶部图片轮播
		if (AppUtils.getHomeTopAdvert() != null && !"".equals(AppUtils.getHomeTopAdvert())) {
			// The cached banner JSON is shown at once; a later REQUEST_ADVERTS reply replaces it
			// or clears it.
			loadAdvertBanner(AppUtils.getHomeTopAdvert());
		}
		// No stored city means nothing has been chosen yet, so the chooser opens and home data and
		// location wait for a choice.
		if ("".equals(AppUtils.getLastCityInfo())) {
			// A popup needs the window of its anchor, which is attached only after onCreate.
			topLayout.post(new Runnable() {
				@Override
				public void run() {
					showCityPopup();
				}
			});
		} else {
			cityNameView.setText(AppUtils.getLastCityInfo());
			loadHomeData();
			startLocation();
		}
	}

	private void loadHomeData() {
		// The two calls differ only in their first argument and their request type, and the type
		// decides where the reply goes: REQUEST_ADVERTS fills the banner and REQUEST_HOT fills the
		// seckill strip.
		sendRequest(QueueApplication.requestApi.queryAdvertsByRegion("11", 1, 6, AppUtils.getUserId(), "", cityCode, ""), REQUEST_ADVERTS);
		sendRequest(QueueApplication.requestApi.queryAdvertsByRegion("16", 1, 6, AppUtils.getUserId(), "", cityCode, ""), REQUEST_HOT);
	}

	private void initLocation() {
		// The client is shared through the application object; startLocation calls this only while
		// locationClient is null, so the listener is registered once per activity.
		locationClient = ((QueueApplication) getApplication()).locationClient;

		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		// 7200 * 1000 ms is two hours between periodic location fixes.
		option.setScanSpan(7200 * 1000);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new HomeLocationListener(this));
	}

	LocationClient locationClient;

	public void startLocation() {
		// The popup's progress bar only appears when the popup is on screen; location still starts
		// when it is not.
		if (cityPopup != null && currentLocationProgress != null) {
			if (cityPopup.isShowing()) {
				currentLocationProgress.setVisibility(View.VISIBLE);
			}
		}
		if (locationClient == null) {
			initLocation();
		}
		locationClient.start();
	}

	/**
	 * 开启广告轮播图片
	 */
	private void setupViewPager() {
		if (viewPager != null) {
			viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new PageChangeListener());

			scrollHandler = new Handler(this.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SCROLL:
						// Wraps to the first page after the last, e.g. with 4 dots index 3 becomes
						// -1 and the pager moves to 0; otherwise it moves to index + 1.
						int index = viewPager.getCurrentItem();
						index = index == indicatorDots.length - 1 ? -1 : index;
						viewPager.setCurrentItem(index + 1);
						// Re-posting keeps the banner moving every 3 s until onDestroy removes the
						// pending message.
						scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL,
								SCROLL_DELAY_MS);
						break;
					}
				}
			};
		}
	}

	/**
	 * Only page selection is used, to turn the matching dot red.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			updateIndicator(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Besides finding views, it loads the cached cities, creates the hot fragment and attaches
	 * click listeners, so fragmentManager and cityCode must be ready before those steps.
	 */
	private void bindViews() {
		topLayout = (RelativeLayout) findViewById(R.id.main_top_rl);
		indicatorLayout = (LinearLayout) findViewById(R.id.main_indicator_layout);
		viewPager = (JazzyViewPager) findViewById(R.id.main_viewpager);
		seckillTimeLayout = (LinearLayout) findViewById(R.id.main_seckill_time_ll);
		hourView = (TextView) this.findViewById(R.id.main_start_hour);
		minuteView = (TextView) this.findViewById(R.id.main_start_minute);
		secondView = (TextView) this.findViewById(R.id.main_start_second);
		seckillText = (TextView) this.findViewById(R.id.main_seckill_text);

		findViewById(R.id.main_takeaway_iv).setOnClickListener(this);
		findViewById(R.id.main_order_iv).setOnClickListener(this);
		findViewById(R.id.main_room_iv).setOnClickListener(this);
		findViewById(R.id.main_groupon_iv).setOnClickListener(this);
		findViewById(R.id.main_discover_iv).setOnClickListener(this);
		findViewById(R.id.main_queue_iv).setOnClickListener(this);

		cityNameView = (TextView) findViewById(R.id.main_top_city_name);
		
		searchLayout = (LinearLayout) this.findViewById(R.id.main_top_search_ll);
		scanLayout = (LinearLayout) this.findViewById(R.id.main_top_erweima_ll);
		locationProgress = (ProgressBar) findViewById(R.id.home_bdlocation_bar);
		// Shows the cached city name at once, before any location fix.
		cityNameView.setText(AppUtils.getLastCityInfo());

		bottomScrollView = (HScrollView) this.findViewById(R.id.botton_scrollview);
		bottomBar = (LinearLayout) this.findViewById(R.id.bottombar);
		seckillTopLayout = (LinearLayout) this.findViewById(R.id.main_seckill_top_ll);
		
		// 城市列表
		loadCities();
		fragmentManager = getSupportFragmentManager();
		// 碎片
		setupHotFragment();
		bindClickListeners();
	}

	/**
	 * Swaps any previous fragment for a new one carrying the current cityCode within one
	 * transaction; reloadCity calls it again after a city change.
	 */
	private void setupHotFragment() {
		transaction = fragmentManager.beginTransaction();
		if (hotFragment != null) {
			transaction.remove(hotFragment);
		}
		hotFragment = new AdvertFragment();
		hotFragment.setListener(this);
		Bundle data = new Bundle();
		data.putString("cityCode", cityCode);
		hotFragment.setArguments(data);
		transaction.add(R.id.main_hot_fragment_ll, hotFragment);
		// Allowing state loss lets the swap commit even if it runs after the activity has saved
		// its state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Parses the cached city config; when parsing yields null, the previous contents of cities are
	 * kept rather than emptied.
	 */
	private void loadCities() {
		String cityText = AppUtils.getCityConfig();
		// The generic list type lets Gson build CityInfo elements instead of untyped maps.
		java.lang.reflect.Type type = new CityListTypeToken(this).getType();
		List<CityInfo> cityList = new Gson().fromJson(cityText, type);
		if (cityList != null) {
			cities.clear();
			cities.addAll(cityList);
		}
	}

	/**
	 * Applies a newly chosen city: reloads banner and seckill data, refreshes the area config for
	 * the new cityCode and rebuilds the hot fragment; cityCode must already be set by selectCity.
	 */
	final void reloadCity() {
		// The loading dialog is dismissed by whichever of these replies arrives first, success or
		// failure.
		LoadingDialog.showDialog(this, true);
		loadHomeData();
		// 刷新城市数据
		sendRequest(QueueApplication.requestApi.queryCityConfig(cityCode, ""), REQUEST_REFRESH);
		// 热销商品组件
		setupHotFragment();
	}

	private LinearLayout searchLayout;

	private LinearLayout scanLayout;

	private void bindClickListeners() {
		searchLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		cityNameView.setOnClickListener(this);
		bottomScrollView.setOnTouchListener(new HomeScrollTouchListener(this));
	}

	/**
	 * 控制当前秒杀商品的时间走向
	 */
	final void updateSeckill() {
		if (seckills == null || seckillIndex >= seckills.size()) {
			return;
		}

		SeckillInfo seckill = seckills.get(seckillIndex);
		if (seckill != null) {
			// onTick2 keeps this interval current in seconds, so a finished item reads 0 or less
			// here.
			if (seckill.getTimeInterval() <= 0l) {
				hideSeckillTimer();
			} else {
				SeckillCountDownTimer cd = null;
				// Every other timer keeps counting but has its display turned off, so none of them
				// overwrite the shared time views.
				for (int i = 0; i < countDowns.size(); i++) {
					cd = countDowns.get(i);
					if (i == seckillIndex) {
						if (cd == null) {
							hideSeckillTimer();
						} else {
							// 如果正在秒杀 则距结束
							if ("Y".equals(seckill.getStartFlag())) {
								seckillText.setText("距结束");
							} else {
								// 秒杀还没有开启，则距开启
								seckillText.setText("距开始");
							}
							countDowns.get(i).setDisplayEnabled(true);
							showSeckillTimer();
						}
					} else {
						if (cd != null) {
							countDowns.get(i).setDisplayEnabled(false);
						}
					}
				}
			}
		}
	}

	/**
	 * 显示秒杀倒计时的父容器
	 */
	private void showSeckillTimer() {
		seckillTimeLayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.home_fade_in));
		seckillTimeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏秒杀商品 的倒计时父容器
	 */
	private void hideSeckillTimer() {
		seckillTimeLayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.home_fade_out));
		seckillTimeLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the popup views once and reuses them on later calls. It fills the grid from cities
	 * when that list is not empty, and on each new show it dims the window and starts a location
	 * fix.
	 */
	private void showCityPopup() {

		if (cityListNeedsRefresh) {
			// The grid is filled later, from the REQUEST_CITY_LIST reply or from the cache when
			// that request fails.
			requestCities();
		} else {
			// use local cache
			loadCities();
		}

		if (cityPopup == null) {
			View chooseView = LayoutInflater.from(this).inflate(
					R.layout.main_address_grid, null);
			cityLoadingBar = (ProgressBar) chooseView
					.findViewById(R.id.main_address_loading);
			cityGrid = (GridView) chooseView
					.findViewById(R.id.main_address_grid);
			currentCityView = (TextView) chooseView
					.findViewById(R.id.main_address_current_city);
			currentLocationProgress = (ProgressBar) chooseView
					.findViewById(R.id.main_address_current_location_bar);
			currentLocationView = (TextView) chooseView
					.findViewById(R.id.main_address_current_location);
			emptyLayout = (LinearLayout) chooseView
					.findViewById(R.id.home_emptyData_contentLL);
			chooseView.findViewById(R.id.main_address_current_city)
					.setOnClickListener(this);
			chooseView.findViewById(R.id.main_address_current_city_linear)
					.setOnClickListener(this);
			emptyLayout.setOnClickListener(this);
			currentCityView.setText("当前城市：");
			cityLoadingBar.setVisibility(View.VISIBLE);

			cityGrid.setOnItemClickListener(new HomeCityItemClickListener(this));
			// create window
			cityPopup = new PopupWindow(chooseView, ViewGroup.LayoutParams.MATCH_PARENT,
					AppUtils.dpToPx(this, 350));
			cityPopup.setOnDismissListener(new HomePopupDismissListener(this));

			cityPopup.setBackgroundDrawable(new BitmapDrawable());
			// handle touch outside edge
			cityPopup.setOutsideTouchable(true);
			// handle focus changing
			cityPopup.setFocusable(true);
		}

		// With no cached cities the loading bar stays visible until the city-list reply arrives.
		if (!cities.isEmpty()) {
			if (cityAdapter == null) {
				cityAdapter = new CityAdapter(HomeActivity.this, cities);
			}
			cityGrid.setAdapter(cityAdapter);
			cityLoadingBar.setVisibility(View.GONE);
		}

		// dim the window behind the popup
		if (!cityPopup.isShowing()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// 0.7 dims the activity behind the popup; restoreWindowAlpha sets it back to 1.0.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			cityPopup.showAsDropDown(topLayout);

			locating = true;
			startLocation();
		}
	}

	final void restoreWindowAlpha() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Each request gets its own callback that holds its type, so replies can be told apart even
	 * when several are pending.
	 */
	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");

		AxisCallback callback = new AxisCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}

	class AxisCallback extends RequestCallBack<String> {
		private int requestType;

		public AxisCallback(int request) {
			requestType = request;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// Only the city-list request has failure handling; other failures leave their views as
			// they were.
			if (requestType == REQUEST_CITY_LIST) {
				cityLoadingBar.setVisibility(View.GONE);
				loadCities();
				if (cityAdapter == null) {
					cityAdapter = new CityAdapter(HomeActivity.this, cities);
				}
				cityGrid.setAdapter(cityAdapter);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> res) {
			AppUtils.trace(getClass(), new StringBuilder(String
					.valueOf(requestType)).append("：").append(res.result)
					.toString());
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case REQUEST_ADVERTS:
				// The payload sits in the returnMsg field of the response.
				String advertText = AppUtils.jsonStringField(res.result,
						"returnMsg");
				// A null, empty or "[]" payload also clears the cached banner, so the next launch
				// shows none, and it removes all dots.
				if (advertText == null || "".equals(advertText)
						|| "[]".equals(advertText)) {
					AppUtils.setHomeTopAdvert("");
					// 广告为空则加载0个广告
					adverts.clear();
					bannerAdapter = new AdvertPagerAdapter(HomeActivity.this,
							viewPager, adverts);
					if (viewPager != null) {
						viewPager.setAdapter(bannerAdapter);
					}
					indicatorLayout.removeAllViews();
				} else {
					// 先存储到本地，再加载
					AppUtils.setHomeTopAdvert(advertText);
					loadAdvertBanner(advertText);
				}
				break;
			case REQUEST_HOT:
				// countDowns is null after onDestroy, so a reply that arrives late is dropped.
				if (countDowns != null) {
					parseSeckillList(res.result);
				}
				break;
			case REQUEST_REFRESH:
				// The raw response is stored unparsed as the area config.
				AppUtils.setAreaConfig(res.result);
				break;
			case REQUEST_CITY_LIST:
				cityLoadingBar.setVisibility(View.GONE);
				// Without a return message the empty layout appears; tapping it retries the
				// request through onClick.
				if (AppUtils.hasReturnMessage(res.result)) {
					String keepResult = AppUtils.jsonStringField(res.result,
							"returnMsg");
					AppUtils.setCityConfig(keepResult);
					// load cities
					loadCities();
					if (cityAdapter == null) {
						cityAdapter = new CityAdapter(HomeActivity.this,
								cities);
					}
					cityGrid.setAdapter(cityAdapter);
					// Later popups now load cities from the cache instead of asking the server
					// again.
					cityListNeedsRefresh = false;
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds the seckill strip from the returnMsg array. Old timers are cancelled and the lists
	 * and views cleared first, then each item adds one SeckillInfo, one image URL, one countDown
	 * slot and one view at the same index i. A JSONException partway through keeps the items
	 * parsed before it and skips the "more" view.
	 */
	private void parseSeckillList(String jsonText) {
		jsonText = AppUtils.jsonStringField(jsonText, "returnMsg");
		try {
			if (bottomBar.getChildCount() > 0) {
				bottomBar.removeAllViews();
			}
			// drop the timers and entries of a previous load before refilling
			for (int i = 0; i < countDowns.size(); i++) {
				if (countDowns.get(i) != null) {
					countDowns.get(i).cancel();
				}
			}
			countDowns.clear();
			seckills.clear();
			advertImages.clear();
			seckillArray = new JSONArray(jsonText);
			// An empty array hides the strip and its header.
			if (seckillArray == null || seckillArray.length() <= 0) {
				seckillTopLayout.setVisibility(View.GONE);
				bottomScrollView.setVisibility(View.GONE);
				for (int i = 0; i < countDowns.size(); i++) {
					if (countDowns.get(i) != null) {
						countDowns.get(i).cancel();
					}
				}
				countDowns.clear();
			} else {
				seckillTopLayout.setVisibility(View.VISIBLE);
				bottomScrollView.setVisibility(View.VISIBLE);
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				// For example, a 1080 px wide screen gives items 972 px wide.
				itemWidth = (int) (screenWidth * 0.9);
				int count = seckillArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = seckillArray.getJSONObject(i);
					String startFlag = obj.getString("startFlag");
					// getString and getLong throw when a field is missing, which ends the loop
					// through the catch below.
					Long timeInterval = obj.getLong("timeInterval");
					Long seckillDetailId = obj.getLong("seckillDetailId");

					SeckillInfo seckill = new SeckillInfo();
					seckill.setTimeInterval(timeInterval);
					seckill.setStartFlag(startFlag);
					seckill.setSeckillDetailId(seckillDetailId);
					seckills.add(seckill);

					String advertImage = obj.getString("advertImage");
					advertImages.add(advertImage);

					if ("Y".equals(startFlag)) {
						hasActiveSeckill = true;
					}

					// The slot is added for every item, with null when there is no timer, so
					// countDowns index i keeps matching seckills index i.
					addCountDown(timeInterval, i);
					ImageView itemView = createAdvertView(advertImage,
							startFlag);
					bottomBar.addView(itemView);
				}

				// The first item displays by default, so if it has no timer the time layout is
				// hidden.
				if (!countDowns.isEmpty() && countDowns.get(0) == null) {
					hideSeckillTimer();
				}
				// The "more" entry always comes after all items and fills the strip's height.
				bottomBar.addView(createMoreView(),
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
				// The label follows the first item, because that is the one whose timer displays.
				if (seckills != null && !seckills.isEmpty()) {
					if ("Y".equals(seckills.get(0).getStartFlag())) {
						seckillText.setText("距结束");
					} else {
						seckillText.setText("距开始");
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag stores the item's startFlag for the click listener; each item gets a 2 dp right
	 * margin.
	 */
	private ImageView createAdvertView(String image, String startFlag) {
		int margin = AppUtils.dpToPx(this, 2);
		ImageView topView = new ImageView(this);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		params.rightMargin = margin;
		topView.setLayoutParams(params);
		topView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoaderHelper.getInstance().display(topView, image);
		topView.setTag(startFlag);
		topView.setOnClickListener(new HomeSeckillClickListener(this));
		return topView;
	}

	/**
	 * Converts seconds to milliseconds and ticks every second; e.g. an interval of 90 starts a
	 * 90000 ms countdown. All timers share the same hour, minute and second views, so only the
	 * first one added keeps its display on.
	 */
	private void addCountDown(long timeInterval, int position) {
		if (timeInterval > 0l) {
			SeckillCountDownTimer countdown = new SeckillCountDownTimer(HomeActivity.this, timeInterval * 1000, 1000, hourView, minuteView, secondView);
			countdown.setPosition(position);
			countdown.setListener(this);
			countdown.start();

			// only the first timer shows its time
			if (!countDowns.isEmpty()) {
				countdown.setDisplayEnabled(false);
			}

			countDowns.add(countdown);
		} else {
			// A null slot marks an item without a running countdown and keeps the indices aligned.
			countDowns.add(null);
		}
	}

	/**
	 * Parallel to seckills; onFinish2 nulls slots as timers end, and onDestroy sets the whole list
	 * to null.
	 */
	private List<SeckillCountDownTimer> countDowns = new ArrayList<SeckillCountDownTimer>();

	private TextView createMoreView() {
		TextView moreText = new TextView(this);
		moreText.setTextSize(12);
		moreText.setGravity(Gravity.CENTER);
		// The newlines stack the label one character per line.
		moreText.setText("查\n看\n更\n多");
		Drawable bolis = getResources().getDrawable(
				R.drawable.home_hot_recomend_arrow);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		bolis.setBounds(0, 0, bolis.getMinimumWidth(), bolis.getMinimumHeight());
		moreText.setCompoundDrawables(bolis, null, null, null);
		return moreText;
	}

	/**
	 * 加载顶部广告轮播及其圆点指示
	 */
	private void loadAdvertBanner(String advertText) {
		adverts.clear();
		Type type = new AdvertListTypeToken(this).getType();
		List<AdvertBean> advertList = new Gson().fromJson(advertText, type);
		if (advertList != null && !advertList.isEmpty()) {
			adverts.addAll(advertList);
			if (indicatorLayout != null) {
				indicatorLayout.removeAllViews();
			}
			indicatorDots = new ImageView[adverts.size()];
			for (int i = 0; i < indicatorDots.length; i++) {
				ImageView dotView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				if (i != 0) {
					params.leftMargin = 5;
				}
				dotView.setLayoutParams(params);
				indicatorDots[i] = dotView;
				if (i == 0) {
					indicatorDots[i].setBackgroundResource(R.drawable.viewpager_index_point_red);
				} else {
					indicatorDots[i].setBackgroundResource(R.drawable.viewpager_index_point_white);
				}
				if (indicatorLayout != null) {
					indicatorLayout.addView(dotView);
				}
			}
			// The adapter is rebuilt only when the advert count differs from its page count;
			// otherwise the existing one is notified.
			if (bannerAdapter == null || adverts.size() != bannerAdapter.getImageViews().length) {
				bannerAdapter = new AdvertPagerAdapter(this, viewPager, adverts);
				if (viewPager != null) {
					viewPager.setAdapter(bannerAdapter);
				}
			}
			bannerAdapter.notifyDataSetChanged();
			if (!adverts.isEmpty()) {
				viewPager.setCurrentItem(0);
			}
			// start auto scrolling only once
			if (scrollHandler != null && !scrollStarted) {
				scrollStarted = true;
				scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
			}
		}
	}

	/**
	 * Turns the dot at index red and every other dot white.
	 */
	private void updateIndicator(int index) {
		for (int i = 0; i < indicatorDots.length; i++) {
			if (i == index) {
				indicatorDots[i].setBackgroundResource(R.drawable.viewpager_index_point_red);
			} else {
				indicatorDots[i].setBackgroundResource(R.drawable.viewpager_index_point_white);
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.main_top_city_name:
			// 弹出城市列表对话框
			if (!cityPopupOpened) {
				cityPopupOpened = true;
				showCityPopup();
			}
			break;
		case R.id.main_top_erweima_ll:
			startActivityWithCity(CaptureActivity.class);
			break;
		case R.id.main_top_search_ll:
			startActivityWithCity(SearchActivity.class);
			break;
		case R.id.main_takeaway_iv:
			startActivityWithCity(TakeOutListActivity.class);
			break;
		case R.id.main_order_iv:
			openMerchantList("D");
			break;
		case R.id.main_room_iv:
			startActivityWithCity(MerchantRoomListActivity.class);
			break;
		case R.id.main_groupon_iv:
			startActivityWithCity(GroupShopActivity.class);
			break;
		case R.id.main_discover_iv:
			openMerchantList("F");
			break;
		case R.id.main_queue_iv:
			startActivityWithCity(com.gartania.android.queueup.ui.queue.QueueActivity.class);
			break;
		case R.id.main_address_current_city:
			cityNameView.setText(AppUtils.getLbsCityInfo());
			AppUtils.setLastCityInfo(AppUtils.getLbsCityInfo());
			// selectCity must come before reloadCity, since it sets the cityCode that the reload
			// requests and the new fragment use.
			selectCity(selectedBaiduCode);
			reloadCity();
			cityPopup.dismiss();
			break;
		case R.id.main_address_current_city_linear:
			// 重新定位
			if (currentLocationProgress.getVisibility() == View.GONE) {
				locating = true;
				startLocation();
			}
			break;
		case R.id.home_emptyData_contentLL:
			// 加载数据
			cityLoadingBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			requestCities();
			break;
		}
	}

	private void requestCities() {
		// The reply is handled under REQUEST_CITY_LIST in AxisCallback.
		sendRequest(QueueApplication.requestApi.queryCityConfig("", ""), REQUEST_CITY_LIST);
	}

	final void openCityDialog() {
		Intent intent = new Intent(HomeActivity.this, DialogActivity.class);
		// Started through the parent with request code 100; the result comes back through
		// handleActivityResult, which checks that same code.
		getParent().startActivityForResult(intent, 100);
	}

	String selectedBaiduCode="";
	/**
	 * Marks the matching city selected and clears all others. On a match it stores that city's
	 * inside code and the given code; with no match cityCode is left unchanged. If several cities
	 * match, the last one decides cityCode.
	 */
	final void selectCity(String baiduCode) {
		for (CityInfo city : cities) {

			if (city.getBaiduCode().equals(baiduCode)) {
				city.setSelected(true);
				cityCode = city.getInsideCode();
				AppUtils.setLastCityCode(cityCode);
				AppUtils.setLastBaiduCityCode(baiduCode);
			} else {
				city.setSelected(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Running timers would keep firing after the views are gone, so each one is cancelled.
		for (int i = 0; i < countDowns.size(); i++) {
			if (countDowns.get(i) != null) {
				countDowns.get(i).cancel();
			}
		}
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}
		countDowns.clear();
		// A null list makes a late REQUEST_HOT reply and onFinish2 skip their work.
		countDowns = null;
		// Drops the pending banner scroll, and a banner that loads late starts no new one.
		if (scrollHandler != null) {
			scrollHandler.removeMessages(MSG_SCROLL);
			scrollHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		QueueApplication.getInstance().setFlag(false);
		super.onPause();
	}

	private void openMerchantList(String type) {
		Intent intent = new Intent(this, MerchantSearchListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("cityCode", cityCode);
		startActivity(intent);
	}

	private void startActivityWithCity(Class<?> activityClass) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("cityCode", cityCode);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the hosting parent activity.
		getParent().onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			// Exit closes the hosting parent, which also ends this tab.
			getParent().finish();
			break;
		}
		return true;
	}

	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hides the location progress, shows the located city name and, if one is pending,
			// shows a single detail toast.
			locationProgress.setVisibility(View.GONE);
			cityNameView.setText(AppUtils.getLbsCityInfo());
			if (toastPending) {
				Toast.makeText(HomeActivity.this, AppUtils.getLbsDetailsInfo(),
						Toast.LENGTH_SHORT).show();
				toastPending = false;
			}
		}

	}

	@Override
	public void onAdvertsLoaded(List<AdvertBean> adverts) {
		if (adverts != null && !adverts.isEmpty()) {
			findViewById(R.id.main_hot_recommend).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.main_hot_recommend).setVisibility(View.GONE);
		}
	}

	@Override
	public void onFinish2(Object object, int position) {
		if (countDowns != null) {
			if (position < countDowns.size()) {
				if (countDowns.get(position) != null) {
					countDowns.get(position).cancel();
					countDowns.set(position, null);
				}
			}
		}
	}

	@Override
	public void onTick2(int position,long millisUntilFinished) {
		if (seckills != null) {
			if (position < seckills.size()) {
				if (seckills.get(position) != null) {
					seckills.get(position).setTimeInterval(
							millisUntilFinished / 1000l);
				}
			}
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean resultOk = resultCode == RESULT_OK;
		if (requestCode == 100 && resultOk) {
			cityNameView.setText(AppUtils.getLbsCityInfo());
			AppUtils.setLastCityInfo(AppUtils.getLbsCityInfo());
			selectCity(selectedBaiduCode);
			reloadCity();
		}
	}

}

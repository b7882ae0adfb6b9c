/*
 * Tests the home tab hosted by MainActivity: the advert banner, the seckill bar, the city popup,
 * the located-city prompt, the shortcut icons and the hot list. The home helper saves a city
 * through AppUtils and builds MainActivity. It then recovers the hosted HomeActivity as the
 * context of the city name view in the current tab, so each test starts with a city already
 * chosen. Data loads asynchronously, so every check of loaded content waits with
 * Backend.idleUntil. Started screens are read one at a time through next.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.adapter.AdvertPagerAdapter;
import com.gartania.android.queueup.erweima.view.CaptureActivity;
import com.gartania.android.queueup.ui.estimate.EstimateMainActivity;
import com.gartania.android.queueup.ui.groupshop.GroupShopActivity;
import com.gartania.android.queueup.ui.outside.TakeOutListActivity;
import com.gartania.android.queueup.ui.room.MerchantRoomListActivity;
import com.gartania.android.queueup.ui.search.SearchActivity;
import com.gartania.android.queueup.ui.seckill.SeckillListActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Test
	public void theBannerShowsTheCitysAdvertsScrollsAndOpensTheirLinks() throws Exception {
		Backend.start();
		HomeActivity home = home("武汉市", "420100", "218");
		// The banner for 420100 holds three adverts, and the indicator layout gets one dot per
		// advert.
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() == 3));
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.main_indicator_layout)).getChildCount());
		// Advancing the main looper clock by 3.1 seconds moves the banner from page 0 to page 1,
		// so one auto-scroll step fires within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, home.viewPager.getCurrentItem());

		View[] pages = ((AdvertPagerAdapter) home.viewPager.getAdapter()).getImageViews();
		// Page 0 links to a merchant and opens its detail screen with merchantId 1. Page 1 carries
		// a web link, which is passed as the intent data.
		pages[0].performClick();
		Intent merchant = next(home);
		assertEquals(SellerDetailActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals(1L, merchant.getLongExtra("merchantId", 0));
		pages[1].performClick();
		assertEquals("http://www.app-host.example/news.htm", next(home).getDataString());
	}

	@Test
	public void aBannerMerchantOpensWithItsNameOnItsReviewPage() throws Exception {
		Backend.start();
		Backend.logIn();
		HomeActivity home = home("武汉市", "420100", "218");
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() == 3));
		((AdvertPagerAdapter) home.viewPager.getAdapter()).getImageViews()[0].performClick();
		// The review screen opened from this detail screen must carry the merchant's name in its
		// title.
		SellerDetailActivity detail = SellerDetailActivityTest.open(next(home));
		detail.findViewById(R.id.circle_menu_edit).performClick();
		EstimateMainActivity review = Robolectric.buildActivity(EstimateMainActivity.class, next(detail)).setup().get();
		assertEquals("老汉口热干面点评", ((TextView) review.findViewById(R.id.header_title_show)).getText().toString());
	}

	@Test
	public void theSeckillBarCountsDownAndOpensTheSeckillList() throws Exception {
		Backend.start();
		HomeActivity home = home("武汉市", "420100", "218");
		LinearLayout bar = home.findViewById(R.id.bottombar);
		// The bar fills with three items once the seckill data has loaded.
		assertTrue(Backend.idleUntil(() -> bar.getChildCount() == 3));
		assertEquals("距结束", ((TextView) home.findViewById(R.id.main_seckill_text)).getText().toString());
		// After two more seconds of main looper time, the hour field of the countdown reads 01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01", ((TextView) home.findViewById(R.id.main_start_hour)).getText().toString());

		// Each bar item opens SeckillListActivity with its own fragmentItem: 0 for the first item
		// and 1 for the second.
		bar.getChildAt(0).performClick();
		Intent buying = next(home);
		assertEquals(SeckillListActivity.class.getName(), buying.getComponent().getClassName());
		assertEquals(0, buying.getIntExtra("fragmentItem", -1));
		bar.getChildAt(1).performClick();
		assertEquals(1, next(home).getIntExtra("fragmentItem", -1));
	}

	@Test
	public void switchingTheCitySavesItAndReloadsTheHomeData() throws Exception {
		Backend.start();
		HomeActivity home = home("武汉市", "420100", "218");
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() == 3));
		// While the city popup is open the window is dimmed to alpha 0.7, and picking a city
		// restores it to 1.0.
		GridView grid = openCities(home);
		assertEquals(0.7f, home.getWindow().getAttributes().alpha, 0.01f);
		// Picking row 1 switches to 北京市. The name view and the saved codes change at once. The
		// reload then gives one advert, the Beijing area config and a hidden hot-recommend header.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("北京市", home.cityNameView.getText().toString());
		assertEquals("北京市", AppUtils.getLastCityInfo());
		assertEquals("110100", AppUtils.getLastCityCode());
		assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0.01f);
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter().getCount() == 1 && String.valueOf(AppUtils.getAreaConfig()).contains("朝阳区")
				&& home.findViewById(R.id.main_hot_recommend).getVisibility() == View.GONE));

		// Reopening the popup after the switch still lists all three cities.
		assertEquals(3, openCities(home).getAdapter().getCount());
	}

	@Test
	public void theCityGridFallsBackToTheCachedCitiesWhenTheLoadFails() throws Exception {
		BackendServer server = Backend.start();
		// The city list is cached before the network is made to fail, so openCities still sees
		// three cities.
		AppUtils.setCityConfig(server.data().get("cities").toString());
		System.setProperty("http.proxyPort", "1");
		HomeActivity home = home("武汉市", "420100", "218");
		GridView grid = openCities(home);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// Picking a city starts a reload behind the loading dialog, and the dialog closes again
		// once the failing requests end.
		assertTrue(LoadingDialog.isDialogShowing());
		assertTrue(Backend.idleUntil(() -> !LoadingDialog.isDialogShowing()));
	}

	@Test
	public void leavingWhileTheCityReloadsDropsTheLateRepliesAndStopsTheBanner() throws Exception {
		Backend.start();
		// The city is saved here directly instead of through home, so that the controller is kept
		// for the lifecycle calls below.
		AppUtils.setLastCityInfo("武汉市");
		AppUtils.setLastCityCode("420100");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		HomeActivity home = (HomeActivity) main.get().tabHost.getCurrentView().findViewById(R.id.main_top_city_name).getContext();
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() == 3));
		// The scroll handler is captured before the destroy so that its queue can still be checked
		// afterwards.
		Handler scroll = home.scrollHandler;
		GridView grid = openCities(home);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The activity is destroyed while the city reload is still running. After the workers end
		// and the main looper idles, no scroll message with what 1 may remain queued.
		main.pause().stop().destroy();
		Backend.awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isDestroyed());
		assertFalse(scroll.hasMessages(1));
	}

	@Test
	public void aLocatedCityOtherThanTheSavedOneAsksToSwitch() throws Exception {
		BackendServer server = Backend.start();
		// The cached city list, plus a located city that differs from the saved 北京市, makes the
		// home tab ask its parent MainActivity to start the switch dialog for a result.
		AppUtils.setCityConfig(server.data().get("cities").toString());
		Backend.locate("武汉市");
		HomeActivity home = home("北京市", "110100", "131");
		assertTrue(Backend.idleUntil(() -> shadowOf(home.getParent()).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadowOf(home.getParent()).getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), ask.intent.getComponent().getClassName());

		DialogActivity later = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
		assertEquals("本次定位城市为:武汉市,是否现在切换?", ((TextView) later.findViewById(R.id.dialog_title)).getText().toString());
		// Cancel returns RESULT_CANCELED, and the saved code stays 110100.
		later.findViewById(R.id.dialog_cancle).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(later).getResultCode());
		assertEquals("110100", AppUtils.getLastCityCode());

		DialogActivity now = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
		now.findViewById(R.id.dialog_confirm).performClick();
		// The confirm result is delivered to the parent by hand. Only then does the tab switch to
		// 武汉市 and reload three adverts.
		shadowOf(home.getParent()).receiveResult(ask.intent, shadowOf(now).getResultCode(), null);
		assertEquals("武汉市", home.cityNameView.getText().toString());
		assertEquals("420100", AppUtils.getLastCityCode());
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() == 3));
	}

	@Test
	public void theSavedCityLocatedAsksNothing() throws Exception {
		Backend.start();
		FirstChooseCityActivity first = FirstChooseCityActivityTest.fromSplash(); // a first run without a fix
		ListView list = first.findViewById(R.id.first_choose_city_lv);
		assertTrue(Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Backend.locate("武汉市");
		Intent sent = next(first);
		// The started intents are cleared so that the one which opened MainActivity cannot be
		// picked up by a later check.
		shadowOf(first).clearNextStartedActivities();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, sent).setup().get();
		// Waiting until the located city is stored ensures the location reply has been handled
		// before the test checks that no switch dialog was started.
		assertTrue(Backend.idleUntil(() -> "武汉市".equals(AppUtils.getLbsCityInfo())));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void theShortcutsOpenTheirScreensWithTheCity() throws Exception {
		Backend.start();
		HomeActivity home = home("武汉市", "420100", "218");
		// The two arrays are paired by index. Each control must open its matching screen and pass
		// the saved city code 420100.
		int[] controls = {R.id.main_takeaway_iv, R.id.main_room_iv, R.id.main_groupon_iv, R.id.main_top_search_ll, R.id.main_top_erweima_ll};
		Class<?>[] screens = {TakeOutListActivity.class, MerchantRoomListActivity.class, GroupShopActivity.class, SearchActivity.class, CaptureActivity.class};
		for (int i = 0; i < controls.length; i++) {
			home.findViewById(controls[i]).performClick();
			Intent intent = next(home);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("420100", intent.getStringExtra("cityCode"));
		}
	}

	@Test
	public void theHotListShowsTheCitysItemsAndOpensThem() throws Exception {
		Backend.start();
		HomeActivity home = home("武汉市", "420100", "218");
		ListView list = home.findViewById(R.id.food_info_listview);
		// The hot list for 420100 has two rows and a visible header, and row 0 opens merchant 2.
		assertTrue(Backend.idleUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_hot_recommend).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent merchant = next(home);
		assertEquals(SellerDetailActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals(2L, merchant.getLongExtra("merchantId", 0));
	}

	/** The home tab of MainActivity, as the app shows it after a city was chosen. */
	public static HomeActivity home(String city, String code, String baiduCode) {
		AppUtils.setLastCityInfo(city);
		AppUtils.setLastCityCode(code);
		AppUtils.setLastBaiduCityCode(baiduCode);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab is an embedded activity, so it is reached as the context of a view inside
		// the tab host's current view.
		return (HomeActivity) main.tabHost.getCurrentView().findViewById(R.id.main_top_city_name).getContext();
	}

	private static GridView openCities(HomeActivity home) throws Exception {
		// Tapping the city name opens the popup. The wait also covers the grid's three cities
		// arriving.
		home.findViewById(R.id.main_top_city_name).performClick();
		GridView grid = home.cityPopup.getContentView().findViewById(R.id.main_address_grid);
		assertTrue(Backend.idleUntil(() -> home.cityPopup.isShowing() && grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		return grid;
	}

	/**
	 * Robolectric removes the intent as it returns it, so repeated calls step through the started
	 * screens in order.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

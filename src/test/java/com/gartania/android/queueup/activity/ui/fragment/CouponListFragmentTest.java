/*
 * Coupon lists in CouponMainActivity are tested against the local backend. The tests cover the all
 * tab's food-type filter, the hot tab's sort when reached from the search page, and the all and
 * today tabs recovering from failed loads before filtering by area. Row counts come from
 * CouponMainActivityTest.rows. firstName reads adapter position 1, which these tests treat as the
 * first coupon.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.HomeActivity;
import com.gartania.android.queueup.activity.HomeActivityTest;
import com.gartania.android.queueup.activity.MerchantSearchListActivityTest;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.coupon.CouponMainActivity;
import com.gartania.android.queueup.ui.coupon.CouponMainActivityTest;
import com.gartania.android.queueup.ui.search.SearchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

	@Test
	public void theFoodTypeFilterNarrowsTheList() throws Exception {
		Backend.start();
		CouponMainActivity a = CouponMainActivityTest.open(false);
		a.findViewById(R.id.coupon_tab_all).performClick();
		// The default backend data yields two coupons on the all tab.
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 2));
		CouponListFragment all = (CouponListFragment) a.getSupportFragmentManager().findFragmentById(R.id.coupon_main_framelayout);
		ListView types = (ListView) all.foodTypeView.findViewById(R.id.listView);
		// Clicking the view that the adapter returns for position 2 fires that row's own listener
		// and applies that food type, which leaves one coupon.
		types.getAdapter().getView(2, null, types).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 1));
		ListView list = CouponMainActivityTest.shownList(a);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("满100减20", ((TextView) row.findViewById(R.id.coupon_merchant_name)).getText().toString());
	}

	/** From the search page's hot coupons: 人气最高 on the 最热 tab lists the most downloaded coupon first. */
	@Test
	public void mostPopularListsTheMostDownloadedFirst() throws Exception {
		BackendServer server = Backend.start();
		JsonObject second = server.data().getAsJsonArray("discounts").get(1).getAsJsonObject();
		// Marking the second discount as advertised with 50 downloads puts it in the hot list and
		// makes it the most downloaded.
		second.addProperty("advertFlag", "Y");
		second.addProperty("downloadNum", 50);
		CouponMainActivityTest.appStarted();
		HomeActivity home = HomeActivityTest.home("武汉市", "420100", "218");
		home.findViewById(R.id.main_top_search_ll).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.search_hot_all).performClick();
		CouponMainActivity a = Robolectric.buildActivity(CouponMainActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		// Before sorting, 热干面8折券 comes first. After picking sort item 0, 满100减20, with its 50
		// downloads, must lead.
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 2 && "热干面8折券".equals(firstName(a))));
		DiscountListFragment hot = ReflectionHelpers.getField(a, "hotFragment");
		MerchantSearchListActivityTest.pick(hot.sortView, R.id.listView, 0);
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 2 && "满100减20".equals(firstName(a))));
	}

	private static String firstName(CouponMainActivity a) {
		ListView list = CouponMainActivityTest.shownList(a);
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.coupon_merchant_name)).getText().toString();
	}

	@Test
	public void allAndTodayTabsRetryAfterAFailureAndFilterByArea() throws Exception {
		Backend.start();
		MerchantSearchListActivityTest.startInWuhan();
		// Both tabs are opened while this property is set, and the test waits for each to show its
		// empty-data view before calling Backend.start() again and retrying.
		System.setProperty("http.proxyPort", "1");
		CouponMainActivity a = Robolectric.buildActivity(CouponMainActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.coupon_tab_today).performClick();
		a.findViewById(R.id.coupon_tab_all).performClick();
		ViewGroup frame = a.findViewById(R.id.coupon_main_framelayout);
		// Child 1 holds the today tab's view and child 2 the all tab's view, in the order the tabs
		// were opened.
		assertTrue(Backend.idleUntil(() -> frame.getChildCount() == 3 && frame.getChildAt(1).findViewById(R.id.emptyData_contentLL) != null
				&& frame.getChildAt(2).findViewById(R.id.emptyData_contentLL) != null));
		Backend.start();
		// Clicking the empty-data view retries the load, which now returns the two coupons.
		frame.getChildAt(2).findViewById(R.id.emptyData_contentLL).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 2));
		ListView districts = (ListView) ((CouponListFragment) ReflectionHelpers.getField(a, "allFragment")).middleView.findViewById(R.id.listView2);
		// District 0 leaves one coupon on the all tab.
		districts.getAdapter().getView(0, null, districts).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 1));
		a.findViewById(R.id.coupon_tab_today).performClick();
		frame.getChildAt(1).findViewById(R.id.emptyData_contentLL).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 1));
		View areas = ((CouponListFragment2) ReflectionHelpers.getField(a, "todayFragment")).areaView;
		((ListView) areas.findViewById(R.id.listView)).getAdapter().getView(2, null, null).performClick();
		districts = (ListView) areas.findViewById(R.id.listView2);
		districts.getAdapter().getView(0, null, districts).performClick();
		TextView empty = frame.getChildAt(1).findViewById(R.id.emptyData_desc);
		assertTrue(Backend.idleUntil(() -> empty.isShown() && "没有查询到优惠信息".equals(empty.getText().toString())));
	}
}

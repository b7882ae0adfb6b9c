/*
 * Tests for SearchActivity as the home screen's search bar opens it: search() starts the backend,
 * builds the home screen for a city and builds SearchActivity from the intent the bar started.
 * Typed or tapped keywords and tapped hot areas start MerchantSearchListActivity with extras. The
 * hot coupons open CouponMainActivity or CouponDetailsActivity. A swipe over the keyword cloud
 * reloads it from the server's SEARCH_KEY_WORDS.
 */
package com.gartania.android.queueup.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.HomeActivity;
import com.gartania.android.queueup.activity.HomeActivityTest;
import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.ui.coupon.CouponMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Test
	public void theTypedKeywordOpensTheMerchantListAndEmptyInputDoesNothing() throws Exception {
		SearchActivity page = search();
		// With the field empty the button starts no activity.
		page.findViewById(R.id.main_header_search_btn).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		((EditText) page.findViewById(R.id.main_header_search_edtext)).setText("热干面");
		page.findViewById(R.id.main_header_search_btn).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(MerchantSearchListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("热干面", list.getStringExtra("merchant_name"));
	}

	@Test
	public void aTappedKeywordOpensTheMerchantList() throws Exception {
		SearchActivity page = search();
		ViewGroup cloud = page.findViewById(R.id.search_keyword_view);
		// The cloud is filled with ten keyword views; the first one's text becomes the
		// merchant_name extra.
		assertTrue(Backend.idleUntil(() -> cloud.getChildCount() == 10));
		TextView keyword = (TextView) cloud.getChildAt(0);
		keyword.performClick();
		assertEquals(keyword.getText().toString(), shadowOf(page).getNextStartedActivity().getStringExtra("merchant_name"));
	}

	/** With nine keywords on the server a swipe over the cloud shows all nine again. */
	@Test
	public void aSwipeOverFewerThanTenKeywordsShowsThemAll() throws Exception {
		BackendServer server = Backend.start();
		// Removes index 9 to leave nine keywords; search() is not used because the data must
		// change after Backend.start() and before the home screen loads it.
		server.data().getAsJsonObject("params").getAsJsonArray("SEARCH_KEY_WORDS").remove(9);
		HomeActivity home = HomeActivityTest.home("武汉市", "420100", "218");
		home.findViewById(R.id.main_top_search_ll).performClick();
		SearchActivity page = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup cloud = page.findViewById(R.id.search_keyword_view);
		// The touch listener is set once the keywords load; dispatching earlier would not reach
		// it.
		assertTrue(Backend.idleUntil(() -> shadowOf(cloud).getOnTouchListener() != null));
		long t = SystemClock.uptimeMillis();
		// DOWN at x 10, MOVE to 110 and UP at 210, all at y 50 within 20 ms, make a 200 pixel
		// horizontal swipe.
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, 50, 0));
		cloud.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 210, 50, 0));
		assertTrue(Backend.idleUntil(() -> cloud.getChildCount() == 9));
	}

	@Test
	public void aTappedHotAreaOpensItsMerchantList() throws Exception {
		SearchActivity page = search();
		GridView areas = page.findViewById(R.id.search_hot_gridview);
		assertTrue(Backend.idleUntil(() -> areas.getAdapter().getCount() == 3));
		// Item 1 passes its district id and area name as extras.
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(MerchantSearchListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("4201061", list.getStringExtra("district_id"));
		assertEquals("街道口", list.getStringExtra("name"));
	}

	@Test
	public void theHotCouponsOpenAllCouponsOrOneCoupon() throws Exception {
		SearchActivity page = search();
		ListView coupons = page.findViewById(R.id.coupon_hot_listview);
		assertTrue(Backend.idleUntil(() -> coupons.getAdapter().getCount() == 1));
		// The "all" link opens the coupon list with advertFlag set to true.
		page.findViewById(R.id.search_hot_all).performClick();
		Intent all = shadowOf(page).getNextStartedActivity();
		assertEquals(CouponMainActivity.class.getName(), all.getComponent().getClassName());
		assertTrue(all.getBooleanExtra("advertFlag", false));
		coupons.getAdapter().getView(0, null, coupons).performClick();
		Intent one = shadowOf(page).getNextStartedActivity();
		assertEquals(CouponDetailsActivity.class.getName(), one.getComponent().getClassName());
		// The coupon row passes discountId as a long; a missing extra would give the default 0 and
		// fail.
		assertEquals(1L, one.getLongExtra("discountId", 0));
	}

	/** The search screen as the home tab's search bar opens it. */
	private static SearchActivity search() throws Exception {
		Backend.start();
		HomeActivity home = HomeActivityTest.home("武汉市", "420100", "218");
		home.findViewById(R.id.main_top_search_ll).performClick();
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}
}

/*
 * Holds helpers shared with other coupon tests. shownList finds the visible tab's list inside the
 * frame layout, and rows counts that list's data rows without its header and footer. appStarted
 * runs WelcomePage until the configs the filters use are stored, and launch builds
 * CouponMainActivity with the advertFlag extra. The tests check each tab's row count, and, with
 * the server stopped, the empty view's retry followed by paging through the list's footer.
 */
package com.gartania.android.queueup.ui.coupon;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CouponMainActivityTest {

	/** The list of the tab on screen. */
	public static ListView shownList(CouponMainActivity a) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.coupon_main_framelayout);
		// The frame may hold several tab views; only the one that is visible and holds the list
		// counts.
		for (int i = 0; i < frame.getChildCount(); i++) {
			View c = frame.getChildAt(i);
			if (c.getVisibility() == View.VISIBLE && c.findViewById(R.id.coupon_business_lstview) != null) {
				return (ListView) c.findViewById(R.id.coupon_business_lstview);
			}
		}
		// Null when no tab is shown yet. rows turns this into -1, so idleUntil keeps waiting
		// instead of throwing.
		return null;
	}

	public static int rows(CouponMainActivity a) {
		ListView l = shownList(a);
		// The wrapped adapter is used so that header and footer views are not counted.
		return l == null ? -1 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The app's start (WelcomePage) stores the merchant types and popularity used by the filters. */
	public static void appStarted() throws Exception {
		Robolectric.buildActivity(WelcomePage.class).setup();
		assertTrue(Backend.idleUntil(() -> AppUtils.getPopularityConfig() != null && AppUtils.getMerchantConfig() != null));
	}

	public static CouponMainActivity open(boolean advertFlag) throws Exception {
		appStarted();
		return launch(advertFlag);
	}

	static CouponMainActivity launch(boolean advertFlag) {
		return Robolectric.buildActivity(CouponMainActivity.class, new Intent().putExtra("advertFlag", advertFlag)).setup().get();
	}

	@Test
	public void threeTabsLoadTheirCoupons() throws Exception {
		Backend.start();
		CouponMainActivity a = open(false);
		// With advertFlag false the default tab is expected to show two coupons, the today tab
		// one, and the all tab two again.
		assertTrue(Backend.idleUntil(() -> rows(a) == 2));
		a.findViewById(R.id.coupon_tab_today).performClick();
		assertTrue(Backend.idleUntil(() -> rows(a) == 1));
		a.findViewById(R.id.coupon_tab_all).performClick();
		assertTrue(Backend.idleUntil(() -> rows(a) == 2));
		View ad = a.findViewById(R.id.login_advertisement_img);
		assertTrue(Backend.idleUntil(() -> ad.isShown() && ((android.widget.ImageView) ad).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
	}

	@Test
	public void advertTabPagesAndRetriesAfterAFailure() throws Exception {
		BackendServer server = Backend.start();
		JsonArray discounts = server.data().getAsJsonArray("discounts");
		// Adds copies of the first discount so the advert tab needs a second page: the first load
		// shows 20 rows and the footer click brings the total to 24.
		for (int i = 0; i < 23; i++) {
			JsonObject d = discounts.get(0).getAsJsonObject().deepCopy();
			// Each copy gets its own id, 100 to 122, so copies don't clash with each other.
			d.addProperty("discountId", 100 + i);
			discounts.add(d);
		}
		appStarted();
		// Lets the start-up requests finish before the server goes away.
		Backend.awaitWorkers();
		// With the server stopped, the first load fails and the empty-data view is expected.
		server.stop();
		CouponMainActivity a = launch(true);
		assertTrue(Backend.idleUntil(() -> a.findViewById(R.id.emptyData_contentLL) != null
				&& a.findViewById(R.id.emptyData_contentLL).isShown()));
		// A fresh server has its own data, so the enlarged discounts array is put back into it.
		BackendServer again = Backend.start();
		again.data().add("discounts", discounts);
		// Clicking the empty view retries the load.
		a.findViewById(R.id.emptyData_contentLL).performClick();
		assertTrue(Backend.idleUntil(() -> rows(a) == 20));
		ListView list = shownList(a);
		// The adapter's last position is the footer; clicking it requests the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		assertTrue(Backend.idleUntil(() -> rows(a) == 24));
	}
}

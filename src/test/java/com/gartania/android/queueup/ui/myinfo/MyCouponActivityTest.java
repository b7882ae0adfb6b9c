/*
 * Checks three coupon-list behaviours: the list shows its empty view while the backend is down,
 * reloads when that view is tapped once the backend is back, and loads more after its last row is
 * tapped.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

	@Test
	public void myCouponsArePagedAndRetriedAfterAFailure() throws Exception {
		Backend.start();
		Backend.logIn();
		JsonArray mine = new JsonArray();
		// Builds 22 active coupons whose discountId alternates: i=1 gives 1+1%2=2, and i=2 gives
		// 1+0=1.
		for (int i = 1; i <= 22; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("discountInstId", i);
			c.addProperty("discountId", 1 + i % 2);
			c.addProperty("userId", 1);
			c.addProperty("state", "A");
			mine.add(c);
		}
		// Starting and stopping leaves no backend to answer, so the first load fails and the empty
		// view appears.
		Backend.start().stop();
		MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> a.findViewById(R.id.emptyData_contentLL) != null && a.findViewById(R.id.emptyData_contentLL).isShown()));
		BackendServer server = Backend.start();
		server.data().add("userDiscounts", mine);
		a.findViewById(R.id.emptyData_contentLL).performClick();
		ListView list = (ListView) a.findViewById(R.id.my_coupon_lstview);
		// All 22 rows load first. Tapping row 21, the last one, then raises the count to 24.
		assertTrue(Backend.idleUntil(() -> list.getAdapter().getCount() == 22));
		list.getAdapter().getView(21, null, list).performClick();
		assertTrue(Backend.idleUntil(() -> list.getAdapter().getCount() == 24));
	}
}

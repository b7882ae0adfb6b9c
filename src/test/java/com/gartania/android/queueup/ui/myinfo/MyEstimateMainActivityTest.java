/*
 * Tests the review screens. MyEstimateMainActivity's merchant and dish tabs each show a count
 * line, read through shownCount, and the tests poll that text until the asynchronous loads finish.
 * The first test adds another user's review so that the user's own tabs still count one. A
 * merchant's review list, reached from SellerDetailActivity, counts two. The second test checks
 * that both tabs load again after the activity is recreated.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.ui.estimate.UserEstimateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyEstimateMainActivityTest {

	/** The shown tab's count line. */
	static String shownCount(MyEstimateMainActivity a) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.my_estimate_fragment);
		// The tabs are children of the fragment frame. Only the visible one that holds a count
		// view is read, so a hidden tab's count is ignored.
		for (int i = 0; i < frame.getChildCount(); i++) {
			View c = frame.getChildAt(i);
			if (c.getVisibility() == View.VISIBLE && c.findViewById(R.id.my_estimate_num) != null) {
				return ((TextView) c.findViewById(R.id.my_estimate_num)).getText().toString();
			}
		}
		// An empty result while no tab is shown keeps the polling conditions false instead of
		// throwing.
		return "";
	}

	@Test
	public void myMerchantAndDishReviewsListInTheirTabs() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// deepCopy leaves the first review unchanged. The copy gets its own judgeId and a
		// different userId, so it belongs to another user.
		JsonObject other = server.data().getAsJsonArray("reviews").get(0).getAsJsonObject().deepCopy();
		other.addProperty("judgeId", 3);
		other.addProperty("userId", 2);
		other.addProperty("userName", "李四");
		server.data().getAsJsonArray("reviews").add(other);
		MyEstimateMainActivity a = Robolectric.buildActivity(MyEstimateMainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
		String all = a.getString(R.string.all_comment);
		// Only the logged-in user's review is counted, so the label ends in 1 even though the
		// server holds two reviews.
		assertTrue(Backend.idleUntil(() -> (all + "1").equals(shownCount(a))));
		a.findViewById(R.id.my_estimate_for_dishes).performClick();
		assertTrue(Backend.idleUntil(() -> (all + "1").equals(shownCount(a))));

		SellerDetailActivity s = Robolectric.buildActivity(SellerDetailActivity.class, new Intent().putExtra("merchantId", 1L)).setup().get();
		assertTrue(Backend.idleUntil(() -> s.findViewById(R.id.net_friends_more).isShown()));
		s.findViewById(R.id.net_friends_more).performClick();
		UserEstimateActivity theirs = Robolectric.buildActivity(UserEstimateActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		ListView reviews = (ListView) theirs.findViewById(R.id.user_estimate_listview);
		assertTrue(Backend.idleUntil(() -> reviews.getAdapter().getCount() == 4));
		// The merchant's own list counts both users' reviews, so this label ends in 2.
		assertEquals(all + "2", ((TextView) theirs.findViewById(R.id.user_estimate_type)).getText().toString());
	}

	/** Recreated on the dish tab (as on turning the phone), both tabs load their reviews again. */
	@Test
	public void bothTabsLoadAgainAfterTheScreenIsRecreated() throws Exception {
		Backend.start();
		Backend.logIn();
		ActivityController<MyEstimateMainActivity> c = Robolectric.buildActivity(MyEstimateMainActivity.class, new Intent().putExtra("flag", 3)).setup();
		String all = c.get().getString(R.string.all_comment);
		c.get().findViewById(R.id.my_estimate_for_dishes).performClick();
		assertTrue(Backend.idleUntil(() -> (all + "1").equals(shownCount(c.get()))));
		// recreate rebuilds the activity as a configuration change does. c.get() then returns the
		// new instance, which is why each lambda calls it again instead of keeping a reference.
		c.recreate();
		assertTrue(Backend.idleUntil(() -> (all + "1").equals(shownCount(c.get()))));
		c.get().findViewById(R.id.my_estimate_for_merchant).performClick();
		assertTrue(Backend.idleUntil(() -> (all + "1").equals(shownCount(c.get()))));
	}
}

/*
 * Tests the recommendation screens. The merchant list first fails to load while the server is
 * stopped. A tap on its empty view retries once the server is back with added recommendation data.
 * The chosen merchant's dish grid then loads 20 items, and the rest after a scroll. shown counts
 * items across all columns, and scrollToEnd forces a layout so that a scroll can reach the end.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.waterfall.lib.MultiColumnListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyRecommendListActivityTest {

	static int shown(MultiColumnListView grid) {
		// The grid's first child holds one ViewGroup per column, and adding up their children
		// gives the number of rendered items: 20 after the first page, 23 after more are loaded.
		ViewGroup columns = (ViewGroup) grid.getChildAt(0);
		int n = 0;
		for (int c = 0; c < columns.getChildCount(); c++) {
			n += ((ViewGroup) columns.getChildAt(c)).getChildCount();
		}
		return n;
	}

	/** Lays the grid out shorter than its rows and scrolls to its end, as a swipe does. */
	static void scrollToEnd(MultiColumnListView grid) {
		View rows = grid.getChildAt(0);
		rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The content is laid out at least 2000 tall inside a grid 200 tall, so there is room to
		// scroll. Scrolling to y 100000 then goes past the end of the content.
		rows.layout(0, 0, 480, Math.max(rows.getMeasuredHeight(), 2000));
		grid.layout(0, 0, 480, 200);
		grid.scrollTo(0, 100000);
	}

	@Test
	public void myRecommendedMerchantsAndTheirDishesArePaged() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		JsonArray dishes = server.data().getAsJsonArray("dishes");
		JsonArray recs = new JsonArray();
		// Makes 23 copies of dish 0 with ids 100 to 122, each recommended by user 1. 23 is more
		// than one page of 20, so the second page holds 3.
		for (int i = 0; i < 23; i++) {
			JsonObject d = dishes.get(0).getAsJsonObject().deepCopy();
			d.addProperty("dishesId", 100 + i);
			d.addProperty("dishesName", "菜" + i);
			dishes.add(d);
			JsonObject r = new JsonObject();
			r.addProperty("recommendId", i + 1);
			r.addProperty("dishesId", 100 + i);
			r.addProperty("recommender", 1);
			recs.add(r);
		}
		// One more recommendation, copied from the first so it shares recommendId 1, points at
		// dish 4.
		JsonObject other = recs.get(0).getAsJsonObject().deepCopy();
		other.addProperty("dishesId", 4);
		recs.add(other);
		// Pending worker calls finish before the server stops. The screen's first load then meets
		// a stopped server and shows the empty view.
		Backend.awaitWorkers();
		server.stop();
		MyRecommendListActivity a = Robolectric.buildActivity(MyRecommendListActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> a.findViewById(R.id.emptyData_contentLL) != null && a.findViewById(R.id.emptyData_contentLL).isShown()));
		// The arrays built above are added to the restarted server's data, so the retry sees them.
		server = Backend.start();
		server.data().add("recommendations", recs);
		server.data().add("dishes", dishes);
		a.findViewById(R.id.emptyData_contentLL).performClick();
		ListView merchants = (ListView) a.findViewById(R.id.my_recommend_listview);
		assertTrue(Backend.idleUntil(() -> merchants.getAdapter().getCount() == 4));
		merchants.getAdapter().getView(1, null, merchants).performClick();

		MyRecommendDishActivity d = Robolectric.buildActivity(MyRecommendDishActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		MultiColumnListView grid = (MultiColumnListView) d.findViewById(R.id.my_recommend_dish_grid);
		assertTrue(Backend.idleUntil(() -> shown(grid) == 20));
		scrollToEnd(grid);
		assertTrue(Backend.idleUntil(() -> shown(grid) == 23));
		assertEquals(1L, d.merchantId);
	}
}

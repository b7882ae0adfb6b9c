/*
 * Checks the recommended-dishes flow from SellerDetailActivity. merchant builds the seller screen
 * for a merchant id. row searches the recommendation grid, whose first child holds columns of item
 * views, for the item whose name text equals the dish. The test zeroes one dish's recommendCount,
 * expects a single dish on the recommended line, and requires a choice before sending. It then
 * picks a dish and expects the stored recommendation and a two-dish line on a fresh seller screen.
 */
package com.gartania.android.queueup.ui.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EstimateRecommendedActivityTest {

	static SellerDetailActivity merchant(long id) {
		return Robolectric.buildActivity(SellerDetailActivity.class, new Intent().putExtra("merchantId", id)).setup().get();
	}

	/** The grid's rows, column by column. */
	static View row(View grid, String dishName) {
		// The grid's first child is taken as the container of columns; each column's children are
		// the dish items.
		ViewGroup columns = (ViewGroup) ((ViewGroup) grid).getChildAt(0);
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				TextView name = (TextView) column.getChildAt(i).findViewById(R.id.estimate_recommended_foodname);
				if (name != null && dishName.equals(name.getText().toString())) {
					return column.getChildAt(i);
				}
			}
		}
		// Null while the items are not yet built; the caller polls on this through idleUntil.
		return null;
	}

	@Test
	public void recommendedDishesShowWithTheMerchant() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// Set before the seller screen loads; the line is then expected to name one dish only.
		server.data().getAsJsonArray("dishes").get(3).getAsJsonObject().addProperty("recommendCount", 0);
		SellerDetailActivity s = merchant(2);
		TextView line = (TextView) s.findViewById(R.id.net_recommended_txt);
		assertTrue(Backend.idleUntil(() -> "鲜毛肚".equals(line.getText().toString())));
		s.findViewById(R.id.net_recommended_input).performClick();
		EstimateRecommendedActivity a = Robolectric.buildActivity(EstimateRecommendedActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		View grid = a.findViewById(R.id.estimate_recommended_grid);
		// Pressing send with nothing chosen shows a prompt toast instead of sending.
		a.findViewById(R.id.share_ll).performClick();
		assertEquals("请选择推荐的菜品", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.idleUntil(() -> row(grid, "鸳鸯锅底") != null));
		row(grid, "鸳鸯锅底").performClick();
		a.findViewById(R.id.share_ll).performClick();
		assertTrue(Backend.idleUntil(() -> a.isFinishing()));
		JsonObject rec = server.data().getAsJsonArray("recommendations").get(0).getAsJsonObject();
		// The chosen dish is stored with id 4, and the logged-in user 1 as recommender.
		assertEquals("4", rec.get("dishesId").getAsString());
		assertEquals("1", rec.get("recommender").getAsString());
		TextView again = (TextView) merchant(2).findViewById(R.id.net_recommended_txt);
		// Both dishes are expected on one line joined by "、", with the newly recommended dish
		// first.
		assertTrue(Backend.idleUntil(() -> "鸳鸯锅底、鲜毛肚".equals(again.getText().toString())));
	}
}

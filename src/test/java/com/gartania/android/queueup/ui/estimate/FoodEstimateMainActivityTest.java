/*
 * Follows a dish review from FoodDetailsActivity to FoodEstimateMainActivity and back. dish builds
 * the dish screen for a dish of merchant 2. The test waits for the no-review text, opens the form,
 * rates colour, fragrance and flavour through EstimateMainActivityTest.rate, checks the content
 * prompt and the counter, and submits. It then expects the stored DISHES review, three entries in
 * UserEstimateActivity, the new text on a fresh dish screen, and both dish reviews under the
 * user's own reviews.
 */
package com.gartania.android.queueup.ui.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.myinfo.MyEstimateMainActivity;
import com.gartania.android.queueup.ui.order.FoodDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FoodEstimateMainActivityTest {

	static FoodDetailsActivity dish(long dishId) {
		Intent i = new Intent().putExtra("dishId", dishId).putExtra("merchantId", 2L);
		return Robolectric.buildActivity(FoodDetailsActivity.class, i).setup().get();
	}

	@Test
	public void aDishReviewIsStoredAndShownWithTheDish() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		FoodDetailsActivity food = dish(4);
		TextView latest = (TextView) food.findViewById(R.id.net_friends_estimatecontent);
		// Dish 4 has no review at the start, so the placeholder text is expected.
		assertTrue(Backend.idleUntil(() -> "此菜品还没有人进行评论".equals(latest.getText().toString())));
		food.findViewById(R.id.net_friends_input).performClick();
		Intent next = shadowOf(food).getNextStartedActivity();
		FoodEstimateMainActivity a = Robolectric.buildActivity(FoodEstimateMainActivity.class, next).setup().get();
		EstimateMainActivityTest.rate(a, R.id.estimate_main_ratingbar_color, 4, R.id.estimate_main_ratingbar_fragrant, 5, R.id.estimate_main_ratingbar_flavor, 3);
		a.findViewById(R.id.estimate_main_submit).performClick();
		// The scores alone don't pass; the missing text is refused first.
		assertEquals(a.getString(R.string.estiamte_main_error_content), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.estimate_main_content)).setText("锅底很香");
		assertEquals("4/2000字", ((TextView) a.findViewById(R.id.estimate_main_content_size)).getText().toString());
		a.findViewById(R.id.estimate_main_submit).performClick();
		assertTrue(Backend.idleUntil(() -> a.isFinishing()));
		// Index 2, because two reviews already exist, so the new one is the third.
		JsonObject stored = server.data().getAsJsonArray("reviews").get(2).getAsJsonObject();
		assertEquals("DISHES", stored.get("type").getAsString());
		assertEquals("4", stored.get("objectId").getAsString());

		UserEstimateActivity list = Robolectric.buildActivity(UserEstimateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView reviews = (ListView) list.findViewById(R.id.user_estimate_listview);
		assertTrue(Backend.idleUntil(() -> reviews.getAdapter().getCount() == 3));
		// A newly built dish screen reloads its reviews and shows the one just written.
		TextView again = (TextView) dish(4).findViewById(R.id.net_friends_estimatecontent);
		assertTrue(Backend.idleUntil(() -> "锅底很香".equals(again.getText().toString())));

		MyEstimateMainActivity mine = Robolectric.buildActivity(MyEstimateMainActivity.class, new Intent().putExtra("flag", 3)).setup().get(); // 我的评价
		mine.findViewById(R.id.my_estimate_for_dishes).performClick();
		// Each expected entry is the dish with its merchant in brackets, followed by the "|"
		// separator that Backend.texts places after each text.
		assertTrue(Backend.idleUntil(() -> Backend.texts(mine.getWindow().getDecorView()).contains("鸳鸯锅底(光谷川味火锅)|")));
		assertTrue(Backend.texts(mine.getWindow().getDecorView()).contains("热干面(老汉口热干面)|"));
	}
}

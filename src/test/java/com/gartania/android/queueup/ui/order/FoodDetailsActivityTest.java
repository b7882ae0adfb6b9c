/*
 * Opens a dish from merchant 1's menu without logging in and checks the details screen: name,
 * price, newest review, and the advert fragment found by its tag. Tapping the review area then
 * only shows the toast asking the user to log in.
 */
package com.gartania.android.queueup.ui.order;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailsActivityTest {

	@Test
	public void aDishOpensItsDetailsWithTheLatestReviewAndTheAdvert() throws Exception {
		Backend.start();
		OrderMainActivity menu = openMenu(1);
		ListView dishes = list(menu, 1);
		assertTrue(Backend.idleUntil(() -> dishes.getCount() == 3));
		// The click goes to the row's inner layout, which makes the menu activity start
		// FoodDetailsActivity.
		dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.order_dish_item_ll).performClick();
		FoodDetailsActivity details = Robolectric.buildActivity(FoodDetailsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		View advert = details.getSupportFragmentManager().findFragmentByTag("DishDetailAdvertisementFragment").getView();
		TextView review = (TextView) details.findViewById(R.id.net_friends_estimatecontent);
		// One wait covers the name, the review text and the advert's visibility, so the checks
		// below run on a fully loaded screen.
		assertTrue(Backend.idleUntil(() -> "热干面".equals(text(details, R.id.food_details_foodname))
				&& "正宗的武汉味道。".equals(review.getText().toString()) && advert.getVisibility() == View.VISIBLE));
		assertTrue(text(details, R.id.food_details_foodprice).contains("6.0"));
		details.findViewById(R.id.food_details_estimate_layout).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
	}
}

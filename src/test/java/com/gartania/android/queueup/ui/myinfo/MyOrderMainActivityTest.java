/*
 * Checks that the order tabs screen, once recreated as on a configuration change, still shows only
 * the tab that was picked. The test places a takeaway order through MyNomalOrderActivityTest.order
 * and opens the tabs screen from the order-kinds screen. It then picks the dishes tab, recreates
 * the screen, and uses shownTabs to count the visible children of the tab container.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderMainActivityTest {

	/** How many tabs the screen shows at once. */
	static int shownTabs(MyOrderMainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.my_order_fragment);
		int shown = 0;
		// Only VISIBLE children are counted, and INVISIBLE and GONE both count as hidden. A result
		// of 1 therefore means every other tab is out of view.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void aRecreatedScreenShowsOnlyTheChosenTab() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyNomalOrderActivityTest.order(server, "TAKEAWAY", "WP", "待支付");
		MyOrderSecondActivity kinds = Robolectric.buildActivity(MyOrderSecondActivity.class).setup().get();
		kinds.findViewById(R.id.header_title_show).performClick();
		ActivityController<MyOrderMainActivity> main = Robolectric.buildActivity(MyOrderMainActivity.class,
				shadowOf(kinds).getNextStartedActivity()).setup();
		main.get().findViewById(R.id.my_order_for_dishes).performClick();
		assertTrue(Backend.idleUntil(() -> MyNomalOrderActivityTest.shownTab(main.get()) != null
				&& MyNomalOrderActivityTest.shownTab(main.get()).getCount() == 3));
		// recreate() destroys the activity and rebuilds it from saved state, so the wait below has
		// to see the list load again before the visibility count is read.
		main.recreate();
		assertTrue(Backend.idleUntil(() -> MyNomalOrderActivityTest.shownTab(main.get()) != null
				&& MyNomalOrderActivityTest.shownTab(main.get()).getCount() == 3));
		assertEquals(1, shownTabs(main.get()));
	}
}

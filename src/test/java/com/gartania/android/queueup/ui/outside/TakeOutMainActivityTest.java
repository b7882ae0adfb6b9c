/*
 * Covers the takeout flow. openList launches the welcome screen so the fee and merchant configs
 * load, then opens the list for a city code and waits for its single merchant. openMenu opens that
 * merchant's menu, and add taps the plus button on menu rows. The tests check the cart count,
 * total and minimum-order button text, that each dish appears once after every HTTP task has
 * finished, and that the average-cost filter reloads the list.
 */
package com.gartania.android.queueup.ui.outside;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.next;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class TakeOutMainActivityTest {

	/** Starts the app (which caches the filter configs), opens the takeout shortcut's list and taps its merchant. */
	static TakeOutMainActivity openMenu() throws Exception {
		TakeOutListActivity list = openList();
		assertEquals("老汉口热干面", list.merchants.get(0).getMerchantName());
		ListView rows = (ListView) list.findViewById(R.id.take_out_list_lstview);
		// Only one merchant is listed, yet position 1 is clicked, so row positions run one ahead
		// of indexes into merchants.
		rows.performItemClick(null, 1, 1);
		return next(TakeOutMainActivity.class);
	}

	static TakeOutListActivity openList() throws Exception {
		Robolectric.buildActivity(WelcomePage.class).setup();
		assertTrue(Backend.idleUntil(() -> AppUtils.getFeeConfig() != null && AppUtils.getMerchantConfig() != null));
		TakeOutListActivity list = Robolectric.buildActivity(TakeOutListActivity.class,
				new Intent().putExtra("cityCode", "420100")).setup().get();
		// Merchants arrive after the list is set up, so reading merchants before this wait would
		// see an empty list.
		assertTrue(Backend.idleUntil(() -> list.merchants.size() == 1));
		return list;
	}

	/** Taps plus on the menu's rows: counts[i] times on row i. */
	static void add(TakeOutMainActivity menu, int... counts) throws Exception {
		ListView dishes = (ListView) menu.findViewById(R.id.take_out_main_lv);
		// All three dishes must be loaded before rows are bound; otherwise getView could be asked
		// for a position that does not exist yet.
		assertTrue(Backend.idleUntil(() -> dishes.getCount() == 3));
		for (int i = 0; i < counts.length; i++) {
			// getView with a null convertView binds a fresh row for position i. Tapping its plus
			// button changes the cart, as the count and total assertions below show.
			View row = dishes.getAdapter().getView(i, null, dishes);
			for (int n = 0; n < counts[i]; n++) {
				row.findViewById(R.id.order_dish_num_plus).performClick();
			}
		}
	}

	@Test
	public void aTakeoutMerchantOpensItsMenuAndTheCartCountsTowardsTheMinimum() throws Exception {
		Backend.start();
		TakeOutMainActivity menu = openMenu();
		add(menu, 2, 1);
		// The texts imply a 20 yuan minimum. Three items totalling 18 are 2 short. One more of the
		// third dish brings the total to 22 and the button to its confirm text. Removing one of
		// the first chosen dish leaves 17, which is 3 short.
		assertEquals("3份", text(menu, R.id.take_out_main2_count));
		assertEquals("还差2元起送", text(menu, R.id.take_out_main2_commit_btn));
		add(menu, 0, 0, 1);
		assertEquals("￥22", text(menu, R.id.take_out_main2_total));
		assertEquals("选好了", text(menu, R.id.take_out_main2_commit_btn));
		// The bottom-left area opens the chosen-dish list whose subtract button is used next.
		menu.findViewById(R.id.take_out_main2_bottom_left).performClick();
		ListView chosen = (ListView) menu.findViewById(R.id.take_out_main2_select_dish);
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.order_main_select_dish_item_subtract).performClick();
		assertEquals("￥17", text(menu, R.id.take_out_main2_total));
		assertEquals("还差3元起送", text(menu, R.id.take_out_main2_commit_btn));
		menu.findViewById(R.id.share_ll).performClick();
		TakeOutMerchantDetailActivity detail = next(TakeOutMerchantDetailActivity.class);
		assertTrue(Backend.idleUntil(() -> text(detail, R.id.take_out_detail_servicerate).startsWith("服务费率")));
	}

	@Test
	public void theMenuShowsEachDishOnceAndNoSetMealTheOrderCannotTake() throws Exception {
		Backend.start();
		TakeOutMainActivity menu = openMenu();
		// HttpUtils keeps its executor in a private static field. It is read here by reflection so
		// the test can wait until no request is running or queued.
		ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		assertTrue(Backend.idleUntil(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty()));
		// Responses may post work to the main thread, so the main looper is drained before any
		// text is collected.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = Backend.texts(menu.getWindow().getDecorView());
		// The pattern treats a bar as the separator between collected texts, and limit -1 keeps
		// trailing empty pieces. Pieces minus one therefore counts exact matches: a|热干面|b splits
		// into 2 pieces, which is one match.
		assertEquals(shown, 1, shown.split("\\|热干面\\|", -1).length - 1);
		// The shown text is passed as the failure message, so a failing run prints everything that
		// was on screen.
		assertFalse(shown, shown.contains("热干面外卖"));
	}

	@Test
	public void theAverageCostFilterReloadsTheTakeoutList() throws Exception {
		Backend.start();
		TakeOutListActivity list = openList();
		// averageView holds the average-cost filter. Its entries are bound with getView and
		// clicked directly.
		ListView costs = (ListView) list.averageView.findViewById(R.id.listView);
		costs.getAdapter().getView(0, null, costs).performClick();
		// The empty-data view is checked for null first, because it may not exist until the reload
		// ends, and text() on a missing view would throw.
		assertTrue(Backend.idleUntil(() -> list.merchants.isEmpty() && list.findViewById(R.id.emptyData_desc) != null
				&& list.getString(R.string.no_find_shop).equals(text(list, R.id.emptyData_desc))));
		// Picking the second entry brings the merchant back, which shows the list reloads again
		// rather than staying empty.
		costs.getAdapter().getView(1, null, costs).performClick();
		assertTrue(Backend.idleUntil(() -> list.merchants.size() == 1));
	}
}

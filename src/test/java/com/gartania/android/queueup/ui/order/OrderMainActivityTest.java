/*
 * Tests the ordering menu screen and provides helpers that other tests reuse. openMenu reaches
 * OrderMainActivity through the merchant detail, and list finds a ViewPager page's ListView (page
 * 0 seats, page 1 dishes). fillCart and pickTime drive the cart and the time popup, and next
 * builds the screen of a given type that was started. The tests check cart counts and totals, the
 * seat and dish-type filters, the business-hours check, and that the order sent carries the time
 * the wheels show.
 */
package com.gartania.android.queueup.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderMainActivityTest {

	/** Opens the merchant's detail and taps its dish menu, as a user does. */
	static OrderMainActivity openMenu(long merchantId) throws Exception {
		Intent i = new Intent().putExtra("merchantId", merchantId);
		SellerDetailActivity detail = Robolectric.buildActivity(SellerDetailActivity.class, i).setup().get();
		View menu = detail.findViewById(R.id.md_dish_menu_btn);
		assertTrue(Backend.idleUntil(() -> text(detail, R.id.seller_detail_name).length() > 0)); // a tap needs the loaded merchant
		// The click is repeated inside the wait until a start is recorded. peek leaves the intent
		// in place for getNextStartedActivity below.
		Backend.idleUntil(() -> {
			menu.performClick();
			return shadowOf(detail).peekNextStartedActivity() != null;
		});
		OrderMainActivity m = Robolectric.buildActivity(OrderMainActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// Returns only once businessTime is set, so callers get a screen whose hours have loaded.
		assertTrue(Backend.idleUntil(() -> m.businessTime != null));
		return m;
	}

	public static ListView list(FragmentActivity a, int page) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// this finds a page by its position. Both pages use the order_seat_lv id for their list.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_main_view_pager + ":" + page);
		return (ListView) f.getView().findViewById(R.id.order_seat_lv);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Builds the next screen of this type that the app started (others started meanwhile are skipped). */
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array lets the lambda keep the last intent. Each try uses up one intent,
		// so intents for other types are dropped, and the assert message names the wanted type if
		// none matches.
		assertTrue(type.getSimpleName(), Backend.idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& i[0].getComponent() != null && type.getName().equals(i[0].getComponent().getClassName())));
		return Robolectric.buildActivity(type, i[0]).setup().get();
	}

	/** Picks the 1st of next month at the given hour in the time popup, then presses OK. */
	static void pickTime(OrderMainActivity menu, int hour) {
		menu.findViewById(R.id.order_main_order_timeLL).performClick();
		View calendar = popup().getContentView();
		calendar.findViewById(R.id.btn_next_month).performClick();
		GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
		// dayNumbers holds the day shown in each grid cell, and its first 1 is the first of the
		// month. That cell index serves as both position and id for the click.
		int first = Arrays.asList(menu.dayNumbers).indexOf(1);
		days.performItemClick(null, first, first);
		((AbstractWheel) calendar.findViewById(R.id.time_picker_hours)).setCurrentItem(hour);
		((AbstractWheel) calendar.findViewById(R.id.time_picker_mins)).setCurrentItem(3);
		calendar.findViewById(R.id.time_picker_okbtn).performClick();
	}

	/** Adds dish 0 twice and dish 1 once, removing nothing; picks seat 0. */
	static void fillCart(OrderMainActivity menu) throws Exception {
		ListView dishes = list(menu, 1), seats = list(menu, 0);
		// The taps wait for 3 dishes and 2 seats, because the row views come from the adapters.
		assertTrue(Backend.idleUntil(() -> dishes.getCount() == 3 && seats.getCount() == 2));
		// Both plus taps go to the same row 0 view, so dish 0 counts 2. Row views come straight
		// from getView and are not placed in the list.
		View row = dishes.getAdapter().getView(0, null, dishes);
		row.findViewById(R.id.order_dish_num_plus).performClick();
		row.findViewById(R.id.order_dish_num_plus).performClick();
		dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.order_dish_num_plus).performClick();
		seats.performItemClick(null, 0, 0);
	}

	@Test
	public void menuListsDishesAndSeatsCountsTheCartAndSetsTheTime() throws Exception {
		Backend.start();
		OrderMainActivity menu = openMenu(1);
		fillCart(menu);
		// Removing one dish 0 leaves 2 items with a total of 13.0, and the seat text shows seat 0.
		list(menu, 1).getAdapter().getView(0, null, null).findViewById(R.id.order_dish_num_subtract).performClick();
		assertEquals("已选菜品：2份", text(menu, R.id.order_main_select_dishCount));
		assertEquals("￥13.0", text(menu, R.id.order_main_total));
		assertEquals("已选座位:大厅1号桌", text(menu, R.id.order_main_select_seat));
		// The bottom left area opens the chosen-dish list. Plus on its row 1 raises the total from
		// 13.0 to 21.0.
		menu.findViewById(R.id.order_main_bottom_left).performClick();
		ListView chosen = (ListView) menu.findViewById(R.id.order_main_select_dish);
		chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.order_main_select_dish_item_plus).performClick();
		assertEquals("￥21.0", text(menu, R.id.order_main_total));
		pickTime(menu, 12);
		assertTrue(text(menu, R.id.order_main_order_date).contains("01日  12时30分"));
		assertTrue(!popup().isShowing());
	}

	@Test
	public void theBoxTabListsOnlyBoxes() throws Exception {
		Backend.start();
		OrderMainActivity menu = openMenu(1);
		View page = menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_main_view_pager + ":0").getView();
		ListView seats = page.findViewById(R.id.order_seat_lv);
		assertTrue(Backend.idleUntil(() -> seats.getCount() == 2));
		// Child 2 of the type row is the box tab, and tapping it filters the 2 seats down to the 1
		// box.
		View box = ((ViewGroup) page.findViewById(R.id.order_seat_typell)).getChildAt(2);
		assertEquals("包厢", ((TextView) box.findViewById(R.id.order_main_left_item_name)).getText().toString());
		box.performClick();
		assertEquals(1, seats.getCount());
		assertEquals("汉口厅", ((TextView) seats.getAdapter().getView(0, null, seats).findViewById(R.id.order_seat_name)).getText().toString());
	}

	@Test
	public void twoDishTypesOfOneNameEachKeepTheirTab() throws Exception {
		BackendServer server = Backend.start();
		// Renames dish type 1. The type row must still have 3 children, and the third must filter
		// the list to 2 of the 3 dishes.
		server.data().getAsJsonArray("dishTypes").get(1).getAsJsonObject().addProperty("dishesTypeName", "面食");
		OrderMainActivity menu = openMenu(1);
		ListView dishes = list(menu, 1);
		assertTrue(Backend.idleUntil(() -> dishes.getCount() == 3));
		ViewGroup tabs = menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_main_view_pager + ":1").getView().findViewById(R.id.order_seat_typell);
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		assertEquals(2, dishes.getCount());
	}

	@Test
	public void aClosedHourIsRefused() throws Exception {
		Backend.start();
		Backend.logIn();
		OrderMainActivity menu = openMenu(1);
		// Hour 22 falls outside the 07:00-21:00 hours in the toast, so OK is refused and the popup
		// stays open. Committing afterwards is refused as well, because no time was accepted.
		pickTime(menu, 22);
		assertEquals("所选时间停止营业，营业时间为(07:00-21:00)", ShadowToast.getTextOfLatestToast());
		assertTrue(popup().isShowing());
		popup().dismiss();
		menu.findViewById(R.id.order_main_commit_btn).performClick();
		assertEquals("请选择在营业时间（07:00-21:00)内的时间就餐", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTimeSubmittedIsTheTimeTheWheelsShow() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		OrderMainActivity menu = openMenu(1);
		fillCart(menu);
		pickTime(menu, 22);
		View calendar = popup().getContentView();
		((AbstractWheel) calendar.findViewById(R.id.time_picker_mins)).setCurrentItem(1);
		((AbstractWheel) calendar.findViewById(R.id.time_picker_hours)).setCurrentItem(12);
		calendar.findViewById(R.id.time_picker_okbtn).performClick();
		assertTrue(text(menu, R.id.order_main_order_date), text(menu, R.id.order_main_order_date).contains("01日  12时10分"));
		menu.findViewById(R.id.order_main_commit_btn).performClick();
		OrderWriteInfoActivityTest.submit(next(OrderWriteInfoActivity.class), server);
		// The order saved by submit stores useTime as date, hours and minutes fields, here 1, 12
		// and 10. The JSON text is the assert's failure message.
		JsonObject useTime = server.data().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonObject("useTime");
		assertEquals(useTime.toString(), "1|12|10", useTime.get("date") + "|" + useTime.get("hours") + "|" + useTime.get("minutes"));
	}
}

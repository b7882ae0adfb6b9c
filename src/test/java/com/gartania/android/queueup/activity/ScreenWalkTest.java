/*
 * Walks each way into the app from its start using only touches, on a phone-sized screen and with
 * native graphics. Each tap first scrolls its target into view with requestRectangleOnScreen,
 * checks that the target is whole on screen, then sends a down and up touch at its centre to the
 * window's root view. next captures the Intent that the touch started, and open builds the screen
 * of that class. controlsShown checks every clickable control with an id on the screen that opens.
 * The walk runs from city choice through each home control, the city popup and both tabs, and ends
 * with a login made by typing.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.nio.ByteBuffer;
import java.time.Duration;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.erweima.view.CaptureActivity;
import com.gartania.android.queueup.ui.groupshop.GroupShopActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.gartania.android.queueup.ui.outside.TakeOutListActivity;
import com.gartania.android.queueup.ui.queue.QueueActivity;
import com.gartania.android.queueup.ui.room.MerchantRoomListActivity;
import com.gartania.android.queueup.ui.search.SearchActivity;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Walks the ways in from the app's start by touch on a phone of 360 x 740 dp: each control on the way must be more than
 * 0 px, whole on the screen once its scroll view brings it in, and the view that a touch on its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
	@Test
	public void eachWayInFromTheStartTakesATouch() throws Exception {
		// Native graphics looks up its NIO classes on first use, which fails on the image loader's threads: use them here first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Backend.start();
		WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertTrue(Backend.idleUntil(welcome::isFinishing));
		// Each screen is built from the Intent the previous touch started, the same order the app
		// runs.
		FirstChooseCityActivity cities = open(next(FirstChooseCityActivity.class));
		ListView cityList = cities.findViewById(R.id.first_choose_city_lv);
		assertTrue(Backend.idleUntil(() -> cityList.getChildCount() > 1));
		controlsShown(cities.getWindow().getDecorView());
		// Child 1 is the second row that is laid out, not necessarily the second city in the list.
		tap(cities, cityList.getChildAt(1));
		MainActivity main = open(next(MainActivity.class));
		// Home runs inside the tab host, so its activity is taken from a view's context.
		HomeActivity home = (HomeActivity) main.tabHost.getCurrentView().findViewById(R.id.main_top_city_name).getContext();
		assertTrue(Backend.idleUntil(() -> home.viewPager.getAdapter() != null));
		controlsShown(main.getWindow().getDecorView());

		Object[][] ways = {{R.id.main_top_search_ll, SearchActivity.class}, {R.id.main_top_erweima_ll, CaptureActivity.class},
				{R.id.main_queue_iv, QueueActivity.class}, {R.id.main_takeaway_iv, TakeOutListActivity.class},
				{R.id.main_order_iv, MerchantSearchListActivity.class}, {R.id.main_room_iv, MerchantRoomListActivity.class},
				{R.id.main_groupon_iv, GroupShopActivity.class}, {R.id.main_discover_iv, MerchantSearchListActivity.class}};
		// The main screen stays open while each way is tapped, so every touch lands on the same
		// home view. Waiting for workers and then 300 ms lets each screen lay out its loaded data
		// before it is checked.
		for (Object[] way : ways) {
			tap(main, home.findViewById((Integer) way[0]));
			Activity screen = open(next((Class<?>) way[1]));
			Backend.awaitWorkers();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			controlsShown(screen.getWindow().getDecorView());
		}
		tap(main, home.findViewById(R.id.main_top_city_name));
		GridView grid = home.cityPopup.getContentView().findViewById(R.id.main_address_grid);
		assertTrue(Backend.idleUntil(() -> grid.getChildCount() > 1));
		// The grid lives in a popup window, so the touch goes to that window's root view, not the
		// activity's.
		tap(grid.getRootView(), grid.getChildAt(1));
		assertFalse(home.cityPopup.isShowing());

		tap(main, main.findViewById(R.id.home_tab_chi));
		assertEquals(MainActivity.TAG_CHI, main.tabHost.getCurrentTabTag());
		controlsShown(main.getWindow().getDecorView());
		tap(main, main.findViewById(R.id.home_tab_myinfo));
		MyInfoActivity info = (MyInfoActivity) main.tabHost.getCurrentView().findViewById(R.id.my_info_user_name).getContext();
		controlsShown(main.getWindow().getDecorView());
		tap(main, info.findViewById(R.id.my_info_login_btn));
		LoginActivity login = open(next(LoginActivity.class));
		controlsShown(login.getWindow().getDecorView());
		type(login, R.id.login_username_edit, "13800000001");
		type(login, R.id.login_password_edit, "123456");
		tap(login, login.findViewById(R.id.login_login_submit_btn));
		assertTrue(Backend.idleUntil(AppUtils::isLoggedIn));
	}

	/** Touches the centre of a view after checking that it shows whole on the screen. */
	private static void tap(Activity activity, View target) {
		tap(activity.getWindow().getDecorView(), target);
	}

	private static void tap(View root, View target) {
		// Passing true scrolls the ancestors at once, so the next idle leaves the view at its
		// final place.
		target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		shown(target);
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// For example, a view at (20, 100) that is 100 by 40 px is touched at (70, 120).
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A click needs a down and an up at the same point, sent here 50 ms apart.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms lets the click handler and any work it posts run before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void shown(View view) {
		// The resource name is used in failure messages when the view has an id.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
		assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		Rect seen = new Rect();
		// The visible rect equals the full size only when no edge is clipped by a parent or the
		// screen.
		assertTrue(name + " is off the screen", view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
	}

	/** Each control that a screen shows outside its lists, pagers and scroll views is more than 0 px and whole on the screen. */
	private static void controlsShown(View view) {
		// Hidden subtrees and scrolling containers are skipped, since their children can rightly
		// sit off screen.
		if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView || view instanceof ScrollView
				|| view instanceof HorizontalScrollView || view instanceof ViewPager) {
			return;
		}
		// Only clickable views with an id are treated as controls.
		if (view.isClickable() && view.getId() > 0) {
			shown(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				controlsShown(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void type(Activity activity, int id, String text) {
		EditText edit = activity.findViewById(id);
		tap(activity, edit);
		// Focus shows that the touch reached the edit field, not a view above it.
		assertTrue(edit.isFocused());
		edit.setText(text);
	}

	private static Intent next(Class<?> screen) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The array lets the lambda store the Intent it found. The wait's result is ignored so
		// that the assertEquals below reports which screen was expected.
		Backend.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0] == null ? null : started[0].getComponent().getClassName());
		return started[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the Intent's component name, so the caller's type parameter decides
		// the unchecked cast.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}

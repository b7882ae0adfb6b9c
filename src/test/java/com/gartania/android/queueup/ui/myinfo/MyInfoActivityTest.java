/*
 * Exercises the MyInfo tab hosted inside MainActivity. hostedIn switches to the tab and recovers
 * its activity from a view's context. Tests then click rows and check which activity next()
 * reports as started. ROWS pairs each row with its target, so one loop covers both the logged-in
 * and logged-out paths. Other tests cover registering from the header, the account row's
 * pay-password branch and logging out through the confirmation popup. The static helpers next,
 * latestPopup, dialog, emptyText and text are shared with other tests in this package.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.QueuedColumnActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.RegisterActivity;
import com.gartania.android.queueup.activity.SettingActivity;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	/** Each row's control and the screen it opens for a logged-in user. */
	private static final Object[][] ROWS = {
			{R.id.my_info_merchant_store, MyStoreActivity.class}, {R.id.my_info_my_card, MyCardsActivity.class},
			{R.id.my_info_orderRL, MyOrderSecondActivity.class}, {R.id.my_info_my_recommended, MyRecommendListActivity.class},
			{R.id.my_info_my_coupon, MyCouponActivity.class}, {R.id.my_info_messageRL, MyInfoListActivity.class},
			{R.id.my_info_queueRL, QueuedColumnActivity.class}, {R.id.my_info_my_estimate, MyEstimateMainActivity.class},
			{R.id.my_info_accountRL, MyAccountActivity.class}, {R.id.my_info_my_vouchers, MyVouchersActivity.class},
			{R.id.my_info_online_service, OnlineServiceActivity.class}, {R.id.my_info_lotteryRL, LotteryShakeActivity.class}};

	/** The MyInfo tab, opened by the main screen's 我的 button in the main screen's own TabHost. */
	public static MyInfoActivity hostedIn(MainActivity main) {
		// Clicking the tab button makes the TabHost show the MyInfo tab. The current view's views
		// were built in that tab's activity, so a view's context is the MyInfoActivity itself.
		main.findViewById(R.id.home_tab_myinfo).performClick();
		return (MyInfoActivity) ((TabHost) main.findViewById(R.id.tabhost)).getCurrentView().findViewById(R.id.my_info_user_name).getContext();
	}

	@Test
	public void loggedInTabShowsTheNameAndOpensEachRow() throws Exception {
		Backend.start();
		Backend.logIn();
		MyInfoActivity info = hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("张三", ((TextView) info.findViewById(R.id.my_info_user_name)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.my_info_exit_btn).getVisibility());
		// getNextStartedActivity consumes the intent it returns, so each row is checked against
		// the intent its own click started.
		for (Object[] row : ROWS) {
			// The table is untyped: the id is cast to Integer and unboxed for findViewById, and
			// the class is compared with the started component by name.
			info.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), next().getComponent().getClassName());
		}
		info.findViewById(R.id.my_info_setting).performClick();
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loggedOutTabShowsTheLoginBoxAndEachRowAsksToLogIn() throws Exception {
		Backend.start();
		// With no logIn call, the tab starts in its logged-out state.
		MyInfoActivity info = hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(View.VISIBLE, info.findViewById(R.id.my_info_user_layout_login).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.my_info_exit_btn).getVisibility());
		for (Object[] row : ROWS) {
			info.findViewById((Integer) row[0]).performClick();
			// Every row shows the same login toast and starts LoginActivity instead of its own
			// screen.
			assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		}
	}

	/** Registering from the header's link: back on the tab, the new user shows. */
	@Test
	public void registerFromTheHeaderShowsTheNewUser() throws Exception {
		BackendServer server = Backend.start();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MyInfoActivity tab = hostedIn(main.get());
		// In the logged-out header, the title view opens registration.
		tab.findViewById(R.id.header_title_text).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next()).setup().get();
		((EditText) register.findViewById(R.id.register_input_phonenum)).setText("13900000002");
		register.findViewById(R.id.register_get_verification).performClick();
		// The server records the verification code it sends. The wait ends once the code exists
		// for this number, and the code is then typed into the form.
		assertTrue(Backend.idleUntil(() -> server.smsCode("13900000002") != null));
		((EditText) register.findViewById(R.id.register_input_verification_code)).setText(server.smsCode("13900000002"));
		((EditText) register.findViewById(R.id.register_input_password)).setText("abc123");
		((EditText) register.findViewById(R.id.register_input_password_again)).setText("abc123");
		register.findViewById(R.id.register_agreement_checkbox).performClick();
		// The main screen is paused and stopped before submitting and resumed afterwards, as on
		// returning to it. The assertions after the restart show that the tab then shows the new
		// user.
		main.pause().stop();
		register.findViewById(R.id.register_submit_text).performClick();
		assertTrue(Backend.idleUntil(register::isFinishing));
		main.restart().start().resume();
		assertEquals("13900000002", text(tab, R.id.my_info_user_name));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.my_info_exit_btn).getVisibility());
	}

	/** Without a pay password the account row first sets one (ForgotPasswordActivity, flag 3). */
	@Test
	public void accountRowWithoutPayPasswordOpensItsSetting() throws Exception {
		// pwdFlag N on the first user marks the account as having no pay password. It is set
		// before logIn so the logged-in session starts with it.
		Backend.start().data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("pwdFlag", "N");
		Backend.logIn();
		MyInfoActivity info = hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_accountRL).performClick();
		Intent intent = next();
		assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("flag", 0));
	}

	@Test
	public void exitAsksThenLogsOut() throws Exception {
		Backend.start();
		Backend.logIn();
		MyInfoActivity info = hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_exit_btn).performClick();
		View dialog = dialog();
		assertEquals(info.getString(R.string.exit_txt), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The logout takes effect with no idle wait after the click.
		assertFalse(AppUtils.isLoggedIn());
		assertNull(AppUtils.getCurrentUserInfo());
		assertEquals("", text(info, R.id.my_info_user_name));
		// Confirming also dismisses the popup.
		assertFalse(latestPopup().isShowing());
		assertEquals(View.VISIBLE, info.findViewById(R.id.my_info_user_layout_login).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.my_info_exit_btn).getVisibility());
	}

	/**
	 * Returns the next activity started anywhere in the app, or null when none is queued. Each
	 * call consumes one intent.
	 */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The content of the showing AlertDialogHelper popup. */
	public static View dialog() {
		// Fails at once if no popup is showing, so callers never read a dismissed window's
		// content.
		assertTrue(latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	/** The text of the screen's empty-data view, or null while it is not shown. */
	static String emptyText(Activity a) {
		View v = a.findViewById(R.id.emptyData_desc);
		// isShown also requires every ancestor to be visible, so an empty view inside a hidden
		// parent reads as null too.
		return v == null || !v.isShown() ? null : ((TextView) v).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

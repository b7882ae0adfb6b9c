/*
 * Tests LoginActivity against the test backend. A successful login stores the user in AppUtils,
 * while a wrong password toasts and leaves the screen open. A remembered password comes back
 * masked and can log in again. One test follows a login started from the MyInfo tab, where
 * MainActivity starts the login screen for a result and the OK result is handed to the tab. The
 * type and text helpers fill the two edit boxes and read any text view, and advertBox finds the
 * frame that holds a login advert fragment's image.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivityTest;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void loginWithTheSeedUserStoresTheUser() throws Exception {
		Backend.start();
		Backend.logIn();
		// After Backend.logIn the app is logged in as the seed user, whose phone is 13800000001.
		assertTrue(AppUtils.isLoggedIn());
		assertEquals("13800000001", AppUtils.getPhoneNumber());
	}

	/** From the MyInfo tab: the login screen's OK result, as MainActivity relays it, makes the tab show the user's name. */
	@Test
	public void loginFromMyInfoReturnsToTheTabWithTheName() throws Exception {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(main);
		info.findViewById(R.id.my_info_login_btn).performClick();
		// MainActivity, not the tab, starts the login screen for a result, so the intent is read
		// from main.
		Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, sent).setup().get();
		type(login, "13800000001", "123456");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The result is passed to the tab directly with request code 1. The user's name then
		// shows, and the login prompt layout is hidden.
		info.handleActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("张三", ((TextView) info.findViewById(R.id.my_info_user_name)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.my_info_user_layout_login).getVisibility());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheCodesToast() throws Exception {
		Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "13800000001", "000000");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		// The toast is compared with the app's own string resource for a wrong user name or
		// password.
		assertTrue(Backend.idleUntil(() -> login.getString(R.string.login_username_password_error).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(AppUtils.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	/** A remembered password comes back masked, the popup lists the account and the mask logs in. */
	@Test
	public void rememberedPasswordIsOfferedNextTime() throws Exception {
		Backend.start();
		Backend.logIn();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After an earlier login the phone number is prefilled, and the password shows as an
		// eight-asterisk mask instead of its text.
		assertEquals("13800000001", text(again, R.id.login_username_edit));
		assertEquals("********", text(again, R.id.login_password_edit));
		again.findViewById(R.id.login_username_exp).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content view is the account list itself, and it holds one row, the
		// remembered account.
		ListView accounts = (ListView) popup.getContentView();
		assertEquals(1, accounts.getAdapter().getCount());
		shadowOf(accounts).performItemClick(0);
		assertEquals("********", text(again, R.id.login_password_edit));
		((EditText) again.findViewById(R.id.login_username_edit)).setText("1380000000");
		assertEquals("", text(again, R.id.login_password_edit));

		// With the login flag cleared, a submit of the prefilled name and mask logs in again, so
		// the mask works in place of the stored password.
		AppUtils.setLoggedIn(false);
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		third.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(AppUtils::isLoggedIn));
	}

	@Test
	public void unrememberedPasswordIsNotOffered() throws Exception {
		Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This click toggles the remember-password box before logging in. Afterwards only the user
		// name comes back on the next screen.
		login.findViewById(R.id.login_store_pwd_ckx).performClick();
		type(login, "13800000001", "123456");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(AppUtils::isLoggedIn));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", text(again, R.id.login_username_edit));
		assertEquals("", text(again, R.id.login_password_edit));
	}

	/** The advert boxes of spaces 12 and 13 show their image; a tap opens the link, close hides. */
	@Test
	public void advertBoxesShowOpenAndClose() throws Exception {
		Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each box is the parent of the image view inside the fragment found by that tag. Both
		// boxes become visible only after their adverts have loaded.
		View box13 = advertBox(login, "LoginAdvertFragment");
		View box12 = advertBox(login, "LoginAdvertisementFragment");
		assertTrue(Backend.idleUntil(() -> box12.getVisibility() == View.VISIBLE && box13.getVisibility() == View.VISIBLE));
		// Tapping the image opens its link as an ACTION_VIEW intent and hides that box. The delete
		// control hides the other box.
		box12.findViewById(R.id.login_advertisement_img).performClick();
		Intent link = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.app-host.example/login-gift.htm", link.getDataString());
		assertEquals(View.GONE, box12.getVisibility());
		box13.findViewById(R.id.login_advertisement_del).performClick();
		assertEquals(View.GONE, box13.getVisibility());
	}

	/**
	 * The fragment must already be attached with its view created, or the lookup fails with a null
	 * pointer.
	 */
	private static View advertBox(LoginActivity login, String tag) {
		View frame = login.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return (View) frame.findViewById(R.id.login_advertisement_img).getParent();
	}

	static void type(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

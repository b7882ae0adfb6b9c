/*
 * Robolectric tests of the registration screen against the local backend server, whose smsCode
 * reports the code it issued for a number, or null if it issued none. Tests drive the screen with
 * askCode and fill, then check the toast, the server's users array, the login state in AppUtils
 * and the local database. Countdown steps are checked by moving the main Looper's clock forward,
 * not by waiting in real time.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String PHONE = "13900000002";

	/** From the login screen: SMS code, countdown, register; the new user is logged in and both screens close. */
	@Test
	public void registerFromLoginLogsTheNewUserIn() throws Exception {
		BackendServer server = Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_regist_submit_btn).performClick();
		// Login starts registration for a result. This Intent is passed back when that result is
		// delivered.
		Intent sent = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, sent).setup().get();
		assertFalse(register.findViewById(R.id.register_submit_text).isEnabled()); // the agreement box starts unticked
		askCode(register, PHONE);
		assertTrue(Backend.idleUntil(() -> server.smsCode(PHONE) != null && !register.getVerificationButton.isEnabled()
				&& "重新获取(59)秒".equals(register.getVerificationButton.getText().toString()))); // the count starts with the reply
		// Moving the main Looper's clock by one second runs one countdown step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(58)秒", register.getVerificationButton.getText().toString());
		// After 59 more seconds, 60 in all, the button is enabled again and shows its original
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(register.getVerificationButton.isEnabled());
		assertEquals(register.getString(R.string.register_get_verification), register.getVerificationButton.getText().toString());
		// fill also ticks the agreement box, which enables the submit control.
		fill(register, server.smsCode(PHONE), "abc123");
		assertTrue(register.findViewById(R.id.register_submit_text).isEnabled());
		register.findViewById(R.id.register_submit_text).performClick();
		assertTrue(Backend.idleUntil(register::isFinishing));

		assertTrue(AppUtils.isLoggedIn());
		assertEquals(PHONE, AppUtils.getPhoneNumber());
		// Index 1 is the new user, because the server starts with one user, as the count of 1
		// below shows.
		JsonObject user = server.data().getAsJsonArray("users").get(1).getAsJsonObject();
		assertEquals(PHONE, user.get("mobileNbr").getAsString());
		assertEquals("abc123", user.get("password").getAsString());
		assertEquals(AppUtils.getUserId(), user.get("userId").getAsString());
		// The login is also written to the app's local database under the new user's id.
		Cursor row = QueueApplication.getInstance().getHelper().queryUserLogin(AppUtils.getUserId());
		assertTrue(row.moveToFirst());
		assertEquals(PHONE, row.getString(row.getColumnIndex("user_login_name")));
		row.close();

		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not pass the result back by itself. Delivering RESULT_OK to login must
		// make it finish.
		shadowOf(login).receiveResult(sent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	/** From the app's start and the login screen: the agreement link loads the address the start cached, which the stand-in serves. */
	@Test
	public void theAgreementShowsTheRegisterProtocolPage() throws Exception {
		Backend.start();
		// The welcome screen caches the agreement address that the link later loads.
		WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertTrue(Backend.idleUntil(welcome::isFinishing));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_regist_submit_btn).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		register.findViewById(R.id.register_agreement_text_show).performClick();
		// The popup's root holds the WebView as its first child.
		WebView page = (WebView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(AppUtils.getUserRegisterProtocol(), url);
		// A real request to the loaded address checks that the server serves the agreement page.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户注册协议</h3>"));
		}
	}

	@Test
	public void aMalformedNumberIsRefusedBeforeAnyRequest() throws Exception {
		BackendServer server = Backend.start();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A five-digit number is refused on the device, so the server never issues a code for it.
		askCode(register, "12345");
		assertEquals(register.getString(R.string.please_input_phonenum), ShadowToast.getTextOfLatestToast());
		assertTrue(register.getVerificationButton.isEnabled());
		assertNull(server.smsCode("12345"));
	}

	@Test
	public void aWrongCodeShowsTheStandInsAnswer() throws Exception {
		BackendServer server = Backend.start();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		askCode(register, PHONE);
		assertTrue(Backend.idleUntil(() -> server.smsCode(PHONE) != null));
		// The wrong code is chosen to differ from the issued one, whatever that is.
		String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
		fill(register, wrong, "abc123");
		register.findViewById(R.id.register_submit_text).performClick();
		assertTrue(Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(AppUtils.isLoggedIn());
		// The users array still has one entry, so the failed attempt adds nobody.
		assertEquals(1, server.data().getAsJsonArray("users").size());
	}

	@Test
	public void aTakenNumberIsRefused() throws Exception {
		BackendServer server = Backend.start();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This is the seed user's number, so the server issues a code but refuses registration.
		askCode(register, "13800000001");
		assertTrue(Backend.idleUntil(() -> server.smsCode("13800000001") != null));
		fill(register, server.smsCode("13800000001"), "abc123");
		register.findViewById(R.id.register_submit_text).performClick();
		assertTrue(Backend.idleUntil(() -> register.getString(R.string.register_exist_inform).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
	}

	private static void askCode(RegisterActivity register, String phone) {
		((EditText) register.findViewById(R.id.register_input_phonenum)).setText(phone);
		register.getVerificationButton.performClick();
	}

	private static void fill(RegisterActivity register, String code, String password) {
		((EditText) register.findViewById(R.id.register_input_verification_code)).setText(code);
		((EditText) register.findViewById(R.id.register_input_password)).setText(password);
		((EditText) register.findViewById(R.id.register_input_password_again)).setText(password);
		// performClick toggles the box, so calling fill twice on one screen would untick it.
		register.findViewById(R.id.register_agreement_checkbox).performClick();
	}
}

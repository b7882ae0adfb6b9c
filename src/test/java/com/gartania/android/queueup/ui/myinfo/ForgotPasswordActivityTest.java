/*
 * Tests ForgotPasswordActivity in the modes chosen by its "flag" extra, against the BackendServer
 * returned by Backend.start(). Flag 2 resets the login password and flag 3 sets the pay password;
 * wrong SMS codes and unregistered numbers are also covered. Each test taps the verification
 * button, reads the code the server recorded for the phone through smsCode, and submits it with
 * fill. It then checks the toast, whether the screen finished, and the user record in the server's
 * JSON data.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
	/**
	 * This number belongs to the first user in the server data: its masked form is prefilled for
	 * that user, and it logs in once the reset is done. The number 13900000009 further down is one
	 * the server does not know.
	 */
	private static final String PHONE = "13800000001";

	/** From the login screen (flag 2): SMS code and a new password, then the new password logs in. */
	@Test
	public void resetTheLoginPasswordThenLogIn() throws Exception {
		BackendServer server = Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password_show).performClick();
		// The login screen starts this screen for a result. Building the activity from that same
		// intent passes the flag extra exactly as the login screen set it.
		Intent sent = shadowOf(login).getNextStartedActivityForResult().intent;
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, sent).setup().get();
		assertEquals("找回登录密码", MyInfoActivityTest.text(forgot, R.id.header_title_show));
		((EditText) forgot.findViewById(R.id.forgot_password_input_phonenum)).setText(PHONE);
		forgot.getVerificationButton.performClick();
		// Besides the recorded code, the test also waits for the button to turn disabled, which
		// shows the screen handled the server's reply.
		assertTrue(Backend.idleUntil(() -> server.smsCode(PHONE) != null && !forgot.getVerificationButton.isEnabled()));
		fill(forgot, "newpwd1", server.smsCode(PHONE));
		assertTrue(Backend.idleUntil(forgot::isFinishing));
		assertEquals("登录密码找回成功!", ShadowToast.getTextOfLatestToast());
		// The server keeps the password as plain JSON text, so the new value can be read back
		// directly.
		assertEquals("newpwd1", user(server).get("password").getAsString());
		assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
		// The test returns the result to the login screen by hand so it handles the return before
		// the login attempt.
		shadowOf(login).receiveResult(sent, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());

		((EditText) login.findViewById(R.id.login_username_edit)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("newpwd1");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(AppUtils::isLoggedIn));
	}

	/** From MyInfo's account row without a pay password (flag 3): the stand-in stores the pay password. */
	@Test
	public void setThePayPassword() throws Exception {
		BackendServer server = Backend.start();
		// With pwdFlag "N", the account row opens the pay-password setup (flag 3). It is set
		// before logIn so the logged-in user info carries it.
		user(server).addProperty("pwdFlag", "N");
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_accountRL).performClick();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, MyInfoActivityTest.next()).setup().get();
		assertEquals("设置支付密码", MyInfoActivityTest.text(forgot, R.id.header_title_show));
		// In this mode the phone field is prefilled from the logged-in user, with the middle four
		// digits masked.
		assertEquals("138****0001", MyInfoActivityTest.text(forgot, R.id.forgot_password_input_phonenum));
		forgot.getVerificationButton.performClick();
		assertTrue(Backend.idleUntil(() -> server.smsCode(PHONE) != null));
		fill(forgot, "112233", server.smsCode(PHONE));
		assertTrue(Backend.idleUntil(forgot::isFinishing));
		assertEquals("112233", user(server).get("payPassword").getAsString());
		// The user info stored in the app is updated to "Y" as well, not only the server record.
		assertEquals("Y", AppUtils.getCurrentUserInfo().getPwdFlag());
	}

	@Test
	public void aWrongCodeShowsTheStandInsAnswerAndKeepsThePassword() throws Exception {
		BackendServer server = Backend.start();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				new Intent().putExtra("flag", 2)).setup().get();
		((EditText) forgot.findViewById(R.id.forgot_password_input_phonenum)).setText(PHONE);
		forgot.getVerificationButton.performClick();
		assertTrue(Backend.idleUntil(() -> server.smsCode(PHONE) != null));
		// Picks a code that cannot match the real one: "111111" if the server sent "000000",
		// otherwise "000000".
		fill(forgot, "newpwd1", server.smsCode(PHONE).equals("000000") ? "111111" : "000000");
		assertTrue(Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(forgot.isFinishing());
		// "123456" is the password seeded in the server data, so it stays unchanged after the
		// rejected code.
		assertEquals("123456", user(server).get("password").getAsString());
	}

	@Test
	public void anUnknownNumberGetsNoCode() throws Exception {
		BackendServer server = Backend.start();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				new Intent().putExtra("flag", 2)).setup().get();
		((EditText) forgot.findViewById(R.id.forgot_password_input_phonenum)).setText("13900000009");
		forgot.getVerificationButton.performClick();
		// The button turns enabled again once the request fails, and that happens together with
		// the toast, so the test waits for both.
		assertTrue(Backend.idleUntil(() -> forgot.getVerificationButton.isEnabled() && ShadowToast.getTextOfLatestToast() != null));
		assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.smsCode("13900000009"));
	}

	/**
	 * Returns the first entry of the server's users array, the account that PHONE belongs to.
	 */
	private static JsonObject user(BackendServer server) {
		return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	/**
	 * Puts the same password in both fields so the match check passes, then submits with the given
	 * code.
	 */
	private static void fill(ForgotPasswordActivity forgot, String password, String code) {
		((EditText) forgot.findViewById(R.id.forgot_password_input_password)).setText(password);
		((EditText) forgot.findViewById(R.id.forgot_password_input_password_again)).setText(password);
		((EditText) forgot.findViewById(R.id.forgot_password_input_verification_code)).setText(code);
		forgot.findViewById(R.id.forgot_password_submit_btn).performClick();
	}
}

/*
 * Tests changing the pay password from the account screen and then paying with it, plus the checks
 * that block a short or mismatched new password. Both tests start from the seed pay password
 * 654321. They read the seed user's payPassword in the server data to see whether a change reached
 * it.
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
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.pay.PayPassWordActivity;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePayPwdActivityTest {
	/** From My account: the stand-in checks the old pay password; the pay screen's password box then takes the new one. */
	@Test
	public void changeThePayPasswordThenPayWithIt() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		account.findViewById(R.id.my_account_updatePwd).performClick();
		UpdatePayPwdActivity update = Robolectric.buildActivity(UpdatePayPwdActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		// A wrong old password gets the failure toast and leaves the screen open, so the correct
		// attempt below runs on the same screen.
		change(update, "000000", "112233");
		assertTrue(Backend.idleUntil(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(update.isFinishing());
		change(update, "654321", "112233");
		assertTrue(Backend.idleUntil(update::isFinishing));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("112233", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPassword").getAsString());

		// The pay password screen gets only the accountId extra here. Its check goes through the
		// server, so the old password is now refused and the new one accepted.
		Intent ask = new Intent().putExtra("accountId", AppUtils.getAccountId());
		PayPassWordActivity pay = Robolectric.buildActivity(PayPassWordActivity.class, ask).setup().get();
		enter(pay, "654321");
		assertTrue(Backend.idleUntil(() -> "支付密码错误!".equals(ShadowToast.getTextOfLatestToast())));
		enter(pay, "112233");
		assertTrue(Backend.idleUntil(pay::isFinishing));
		// Success is reported as RESULT_OK with the boolean result extra set to true. This is the
		// result the charge screen receives in MyOtherPayOrderActivityTest.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("result", false));
	}

	@Test
	public void aShortOrUnconfirmedPasswordIsNotSent() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		UpdatePayPwdActivity update = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
		// There is no idleUntil here: both toasts are asserted right after the click, so these
		// checks run before any request completes.
		change(update, "654321", "123");
		assertEquals(update.getString(R.string.update_pay_remind), ShadowToast.getTextOfLatestToast());
		((EditText) update.findViewById(R.id.update_pay_newpsd_edit)).setText("112233");
		((EditText) update.findViewById(R.id.update_pay_confirmpsd_edit)).setText("112234");
		update.findViewById(R.id.update_pay_submit).performClick();
		assertEquals(update.getString(R.string.confirm_is_different), ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPassword").getAsString());
	}

	/**
	 * The new password also goes into the confirm field, so only the length check or the server's
	 * old-password check can fail.
	 */
	private static void change(UpdatePayPwdActivity update, String old, String neu) {
		((EditText) update.findViewById(R.id.update_pay_oldpsd_edit)).setText(old);
		((EditText) update.findViewById(R.id.update_pay_newpsd_edit)).setText(neu);
		((EditText) update.findViewById(R.id.update_pay_confirmpsd_edit)).setText(neu);
		update.findViewById(R.id.update_pay_submit).performClick();
	}

	private static void enter(PayPassWordActivity pay, String password) {
		((EditText) pay.findViewById(R.id.pay_password_edit)).setText(password);
		pay.findViewById(R.id.pay_password_confirm).performClick();
	}
}

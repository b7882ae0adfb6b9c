/*
 * Tests MyAccountActivity against BackendServer: the balance and card balance it shows, recharging
 * by a scanned card, binding a gift card, and paying money in through the payment popup. The test
 * builds each child screen from the intent the previous screen started. Results go back by hand
 * through receiveResult, so the account screen refreshes as it would on a real return. Each test
 * checks the displayed text against the server's first accounts record.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.erweima.view.CaptureActivity;
import com.gartania.android.queueup.ui.pay.AddHaoChiLaoCardActivity;
import com.gartania.android.queueup.ui.pay.RechargeableMoneyActivity;
import com.gartania.android.queueup.ui.pay.ScanRechargeActivity;
import com.gartania.android.queueup.util.LoadingDialog;
import com.payplugin.core.PayPlugin;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
	/**
	 * Logs in and waits for the balance text to fill from the server. It needs Backend.start() to
	 * have been called first, which every test does.
	 */
	private static MyAccountActivity open() throws Exception {
		Backend.logIn();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> !text(account, R.id.my_account_blance).isEmpty()));
		return account;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first entry of the server's accounts array, the logged-in user's account.
	 */
	private static JsonObject account(BackendServer server) {
		return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
	}

	/** Starts the screen the control opens for a result, types the code and confirms it. */
	private static <T extends Activity> T enterCode(Activity from, int control, Class<T> screen, int edit, int ok, String code) throws Exception {
		from.findViewById(control).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		T s = Robolectric.buildActivity(screen, next).setup().get();
		((EditText) s.findViewById(edit)).setText(code);
		// Clearing old toasts means the wait below reacts only to a toast from this submit, not to
		// one left over from an earlier step.
		ShadowToast.reset();
		s.findViewById(ok).performClick();
		// The submit either finishes the screen on success or shows a toast on failure. The wait's
		// result is not checked here; callers check the outcome themselves.
		Backend.idleUntil(() -> s.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (s.isFinishing()) {
			// The result goes back only on success, so a failed attempt leaves the calling screen
			// as it was.
			shadowOf(from).receiveResult(next, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		}
		// The screen is returned so that callers can confirm it stayed open after a failure.
		return s;
	}

	@Test
	public void showsTheBalancesAndAScannedRechargeCardRaisesTheBalance() throws Exception {
		BackendServer server = Backend.start();
		MyAccountActivity account = open();
		// The seeded server account has 100.0 balance and 0.0 card balance, shown with a leading
		// "：" and the 元 suffix.
		assertEquals("：100.0元", text(account, R.id.my_account_blance));
		assertEquals("：0.0元", text(account, R.id.my_account_card_blance));
		account.findViewById(R.id.my_account_recharge).performClick();
		Intent toScan = shadowOf(account).getNextStartedActivity();
		ScanRechargeActivity scan = Robolectric.buildActivity(ScanRechargeActivity.class, toScan).setup().get();
		scan.findViewById(R.id.scan_recharge_money_erweima).performClick();
		Intent toCapture = shadowOf(scan).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), toCapture.getComponent().getClassName());
		// The isBackResult extra asks the capture screen to return the scanned text as a result
		// instead of handling it itself.
		assertTrue(toCapture.getBooleanExtra("isBackResult", false));
		shadowOf(scan).receiveResult(toCapture, Activity.RESULT_OK, new Intent().putExtra("result", "8888000011112222"));
		scan.findViewById(R.id.scan_recharge_money_confirm).performClick();
		assertTrue(Backend.idleUntil(scan::isFinishing));
		shadowOf(account).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The balance goes from 100.0 to 150.0, so this card code adds 50.0.
		assertEquals("：150.0元", text(account, R.id.my_account_blance));
		assertEquals(150.0, account(server).get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void addingAGiftCardRaisesTheCardBalanceOnce() throws Exception {
		BackendServer server = Backend.start();
		MyAccountActivity account = open();
		enterCode(account, R.id.my_account_card_add, AddHaoChiLaoCardActivity.class, R.id.add_haochilao_card_edit,
				R.id.add_haochilao_card_confirm, "8888000033334444");
		// Binding the card puts 100.0 on cardBalance and leaves balance at 100.0.
		assertEquals("：100.0元", text(account, R.id.my_account_card_blance));
		assertEquals(100.0, account(server).get("cardBalance").getAsDouble(), 0.001);
		assertEquals(100.0, account(server).get("balance").getAsDouble(), 0.001);
		AddHaoChiLaoCardActivity again = enterCode(account, R.id.my_account_card_add, AddHaoChiLaoCardActivity.class,
				R.id.add_haochilao_card_edit, R.id.add_haochilao_card_confirm, "8888000033334444");
		// Binding the same code a second time fails and keeps the screen open, so the card value
		// is counted once.
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!again.isFinishing());
		// A typed code of "1234" is refused, and the recharge screen shows the failure toast.
		enterCode(account, R.id.my_account_recharge, ScanRechargeActivity.class, R.id.scan_recharge_money_password_edit,
				R.id.scan_recharge_money_confirm, "1234");
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargingMoneyThroughAlipayStaysUnpaid() throws Exception {
		BackendServer server = Backend.start();
		MyAccountActivity account = open();
		account.findViewById(R.id.my_account_detail).performClick();
		RechargeableMoneyActivity recharge = Robolectric.buildActivity(RechargeableMoneyActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		((EditText) recharge.findViewById(R.id.rechargeable_money_edit)).setText("100000");
		recharge.findViewById(R.id.rechargeable_money_confirm).performClick();
		// 100000 is refused on the device, before any request is sent, so the toast can be checked
		// without waiting.
		assertEquals("请输入小于10万元以下的金额!", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.rechargeable_money_edit)).setText("50");
		recharge.findViewById(R.id.rechargeable_money_confirm).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.recharge_choose_window_gv);
		// The popup's grid lists two payment options. The test waits until both rows exist,
		// because clicking a row that is not there would fail.
		Backend.idleUntil(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// With the second option the payment stays unfinished: the server marks it "N" and the
		// balance does not change.
		assertTrue(Backend.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()) && !LoadingDialog.isDialogShowing()));
		JsonObject payment = server.data().getAsJsonArray("payments").get(0).getAsJsonObject();
		assertEquals("N", payment.get("paid").getAsString());
		assertEquals(100.0, account(server).get("balance").getAsDouble(), 0.001);
		assertTrue(!recharge.isFinishing());
	}

	@Test
	public void rechargingThroughTheBestPayAppSetPaidByTheTestRaisesTheBalance() throws Exception {
		BackendServer server = Backend.start();
		// The test marks the pay plugin's payment as completed before any screen is built.
		PayPlugin.setPaidForTest(true);
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.chinatelecom.bestpayplugin";
		// Installing a package with this name makes the first option's plugin appear installed to
		// the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		MyAccountActivity account = open();
		account.findViewById(R.id.my_account_detail).performClick();
		RechargeableMoneyActivity recharge = Robolectric.buildActivity(RechargeableMoneyActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		((EditText) recharge.findViewById(R.id.rechargeable_money_edit)).setText("50");
		recharge.findViewById(R.id.rechargeable_money_confirm).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.recharge_choose_window_gv);
		Backend.idleUntil(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(Backend.idleUntil(recharge::isFinishing));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The paid recharge raises the server balance from 100.0 to 150.0, the 50 entered.
		assertEquals(150.0, account(server).get("balance").getAsDouble(), 0.001);
	}
}

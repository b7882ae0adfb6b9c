/*
 * Tests the pay screen. orderAndOpenPay submits a dine-in order through the order form, builds the
 * pay screen from the intent the form starts, and waits for the balance to load. confirm presses
 * pay, types a password on the password screen and hands its result back. The first account's
 * balance is 100 before any payment, as assertUnpaidAnswer checks, and the amounts below are
 * traced against that figure. Orders, accounts and coupons are read back from server.data(). The
 * tests cover the balance, gift card, member card and coupon choices, a wrong password, an outside
 * payment that fails, succeeds or is cancelled, recharge, back, group orders and order details.
 */
package com.gartania.android.queueup.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.SeatInfo;
import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;
import com.gartania.android.queueup.ui.order.OrderWriteInfoActivity;
import com.gartania.android.queueup.util.LoadingDialog;
import com.alipay.android.app.sdk.AliPay;
import com.payment.launcher.PaymentLauncher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayOfChargresActivityTest {
	/**
	 * Both the charge and the discount charge get the same value in hundredths, for example 500
	 * for 5.00. discountFlag is set as given.
	 */
	private static DishInfo dish(long id, int n, double fen, String discountFlag) {
		DishInfo d = new DishInfo();
		d.setDishesId(id);
		d.setDishSum(n);
		d.setCharge(fen);
		d.setDiscountCharge(fen);
		d.setDiscountFlag(discountFlag);
		return d;
	}

	/** Submits a dine-in order (n 热干面 at 5.00 on discount, one 豆皮 at 8.00) and takes "立即支付". */
	static PayOfChargresActivity orderAndOpenPay(int n) throws Exception {
		Backend.logIn();
		ArrayList<DishInfo> dishes = new ArrayList<>();
		dishes.add(dish(1, n, 500, "Y"));
		dishes.add(dish(2, 1, 800, "N"));
		SeatInfo seat = new SeatInfo();
		seat.setSeatId(1L);
		seat.setSuitableNumber(4L);
		// With n = 2 the total is 2 × 5.00 + 8.00 = 18.00, passed as totalMoney. With n = 30 it is
		// 158.00.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderWriteInfoActivity.class)
				.putExtra("dishList", dishes).putExtra("seatInfo", seat).putExtra("merchantId", 1L)
				.putExtra("merchantName", "老汉口热干面").putExtra("onlinePayFlag", "Y").putExtra("supportCouponFlag", "Y")
				.putExtra("totalMoney", 5.0 * n + 8);
		OrderWriteInfoActivity order = Robolectric.buildActivity(OrderWriteInfoActivity.class, i).setup().get();
		order.findViewById(R.id.order_userinfo_submit).performClick();
		// It waits for the form's own dialog, then the latest popup's confirm button takes the
		// pay-now path.
		assertTrue(Backend.idleUntil(() -> order.dialogHelper.isShowing()));
		popup(R.id.dialog_three_confirm).performClick();
		PayOfChargresActivity pay = Robolectric.buildActivity(PayOfChargresActivity.class,
				shadowOf(order).getNextStartedActivity()).setup().get();
		// Both conditions must hold, so callers read amounts only after the account has loaded and
		// the loading dialog has closed.
		assertTrue(Backend.idleUntil(() -> !text(pay, R.id.payment_of_charges_balance_text).isEmpty() && !LoadingDialog.isDialogShowing()));
		return pay;
	}

	static View popup(int id) {
		// Looks the view up in the most recently shown popup window, so it must be called after
		// that popup has opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static JsonObject first(BackendServer server, String table) {
		// Reads row 0 of a server table. In these tests that is the single order, account or
		// coupon row the assertions mean.
		return server.data().getAsJsonArray(table).get(0).getAsJsonObject();
	}

	/** Confirms with the pay password and hands the password screen's answer back. */
	static PayPassWordActivity confirm(PayOfChargresActivity pay, String password) throws Exception {
		pay.findViewById(R.id.payment_of_chargres_affirm_pay).performClick();
		// The pay button starts the password screen. Its intent is consumed here and kept to pair
		// with the screen's result.
		Intent toPwd = shadowOf(pay).getNextStartedActivity();
		PayPassWordActivity pwd = Robolectric.buildActivity(PayPassWordActivity.class, toPwd).setup().get();
		((EditText) pwd.findViewById(R.id.pay_password_edit)).setText(password);
		pwd.findViewById(R.id.pay_password_confirm).performClick();
		// A wrong password leaves the password screen open. The result is handed back only when
		// the screen finishes; otherwise the pay screen receives nothing.
		if (Backend.idleUntil(pwd::isFinishing)) {
			shadowOf(pay).receiveResult(toPwd, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
		}
		return pwd;
	}

	static void assertUnpaidAnswer(BackendServer server, BaseActivity pay) throws Exception {
		// A failed outside payment shows in the pay screen's dialog. The order stays WP and the
		// balance stays 100, so nothing is taken from the balance either.
		assertTrue(Backend.idleUntil(() -> pay.dialogHelper.isShowing()));
		assertEquals("支付失败", ((TextView) popup(R.id.dialog_title)).getText().toString());
		assertEquals("WP", first(server, "orders").get("state").getAsString());
		assertEquals(100.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void payFromTheBalanceMarksTheOrderPaid() throws Exception {
		BackendServer server = Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(2);
		// 18.00 = 2 × 5.00 + 8.00, all of it taken from the balance.
		assertEquals("本次使用18.00元", text(pay, R.id.payment_of_charges_balance_use_text));
		confirm(pay, "654321");
		assertTrue(Backend.idleUntil(pay::isFinishing));
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		ListView list = success.findViewById(R.id.pay_success_listview);
		View row = list.getAdapter().getView(0, null, list);
		// The first success row shows the first order the backend stored, number 1.
		assertEquals("订单号：1", ((TextView) row.findViewById(R.id.payment_of_charges_list_number)).getText().toString());
		assertEquals("P", first(server, "orders").get("state").getAsString());
		// 100 − 18 = 82.
		assertEquals(82.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
		assertEquals("A", server.data().getAsJsonArray("cashCoupons").get(1).getAsJsonObject().get("state").getAsString());
	}

	@Test
	public void aBoundGiftCardIsSpentOnlyWhenItsBoxIsTicked() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// The card is bound on its own screen first, and the test waits for that screen to finish,
		// so the account already has the card when the pay screen loads.
		AddHaoChiLaoCardActivity add = Robolectric.buildActivity(AddHaoChiLaoCardActivity.class).setup().get();
		((EditText) add.findViewById(R.id.add_haochilao_card_edit)).setText("8888000011112222");
		add.findViewById(R.id.add_haochilao_card_confirm).performClick();
		assertTrue(Backend.idleUntil(add::isFinishing));
		PayOfChargresActivity pay = orderAndOpenPay(2);
		assertTrue(!((CheckBox) pay.findViewById(R.id.payment_of_charges_haochika_checkbox)).isChecked());
		// Unticked, the 18.00 is listed under the coupon label. Ticking the card box moves it to
		// the gift-card label at once, with no waiting.
		assertEquals("\n代金券支付：18.00元", text(pay, R.id.payment_of_chargres_order_discounts_prices));
		pay.findViewById(R.id.payment_of_charges_haochika_checkbox).performClick();
		assertEquals("\n礼品券支付：18.00元", text(pay, R.id.payment_of_chargres_order_discounts_prices));
		confirm(pay, "654321");
		assertTrue(Backend.idleUntil(pay::isFinishing));
		// The card pays: the balance stays at 100 and cardBalance ends at 32.
		assertEquals(32.0, first(server, "accounts").get("cardBalance").getAsDouble(), 0.001);
		assertEquals(100.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void tappingTheOrderOpensItsDetails() throws Exception {
		Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(2);
		ListView list = pay.findViewById(R.id.payment_of_charges_order_list);
		// Position 0 is the order row. isShowBtn is read with a default of true, so a missing
		// extra fails the check.
		list.performItemClick(null, 0, 0);
		Intent toDetails = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyOrderDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
		assertEquals("1", toDetails.getStringExtra("orderId"));
		assertTrue(!toDetails.getBooleanExtra("isShowBtn", true));
		MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, toDetails).setup().get();
		assertTrue(Backend.idleUntil(() -> ((TextView) details.findViewById(R.id.my_order_details_orderNumber)).getText().toString().endsWith("[待支付]")));
	}

	@Test
	public void aWrongPayPasswordIsRefused() throws Exception {
		BackendServer server = Backend.start();
		PayPassWordActivity pwd = confirm(orderAndOpenPay(2), "111111");
		assertEquals("支付密码错误!", ShadowToast.getTextOfLatestToast());
		// The password screen stays open and the order remains WP.
		assertTrue(!pwd.isFinishing());
		assertEquals("WP", first(server, "orders").get("state").getAsString());
	}

	@Test
	public void memberCardAndCouponWalletChangeTheAmountToPay() throws Exception {
		BackendServer server = Backend.start();
		// A member card instance for user 1 makes the member row visible.
		server.data().add("vipCardInsts", JsonParser.parseString("[{vipCardInstId:1,vipCardId:1,userId:1,state:'A'}]"));
		PayOfChargresActivity pay = orderAndOpenPay(2);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.payment_of_charges_vip).getVisibility());
		assertEquals("本次使用15.00元", text(pay, R.id.payment_of_charges_balance_use_text));
		// Each tick changes the balance use at once, with no waiting: 15.00 at first, 14.00 with
		// the member card, then 17.00 with the coupon wallet.
		pay.findViewById(R.id.payment_of_charges_vip_checkbox).performClick();
		assertEquals("本次使用14.00元", text(pay, R.id.payment_of_charges_balance_use_text));
		pay.findViewById(R.id.payment_of_charges_privilege_wallet_checkbox).performClick();
		assertEquals("本次使用17.00元", text(pay, R.id.payment_of_charges_balance_use_text));
	}

	@Test
	public void alipayLeavesTheOrderUnpaid() throws Exception {
		BackendServer server = Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(30);
		// The 158.00 total less the 100 balance leaves 58.00 to pay outside.
		assertEquals("58.00", text(pay, R.id.payment_of_chargres_actual_pay));
		confirm(pay, "654321");
		assertUnpaidAnswer(server, pay);
	}

	@Test
	public void alipaySetPaidByTheTestPaysTheRestAfterTheBalance() throws Exception {
		BackendServer server = Backend.start();
		// setPaidForTest makes the outside payment succeed, in contrast to the previous test.
		AliPay.setPaidForTest(true);
		PayOfChargresActivity pay = orderAndOpenPay(30);
		confirm(pay, "654321");
		assertTrue(Backend.idleUntil(pay::isFinishing));
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("P", first(server, "orders").get("state").getAsString());
		assertEquals("ZFB", first(server, "orders").get("payMethod").getAsString());
		// The whole 100 balance is spent and the remaining 58 goes through the outside method,
		// which the order records as ZFB.
		assertEquals(0.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void theAlipayBoxStaysTickedUntilBestPayIsChosen() throws Exception {
		Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(30);
		CheckBox alipay = pay.findViewById(R.id.payment_of_charges_alipay_checkbox);
		// Clicking leaves the box ticked. Only choosing the other method unticks it, and clicking
		// again ticks it back.
		alipay.performClick();
		assertTrue(alipay.isChecked());
		pay.findViewById(R.id.payment_of_charges_bestpay_iv).performClick();
		assertTrue(!alipay.isChecked());
		alipay.performClick();
		assertTrue(alipay.isChecked());
	}

	@Test
	public void bestPayWithoutTheAppGoesThroughTheWebPageAndStaysUnpaid() throws Exception {
		BackendServer server = Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(30);
		// No plugin package is installed in this test, so choosing this method leads to the web
		// page.
		pay.findViewById(R.id.payment_of_charges_bestpay_iv).performClick();
		confirm(pay, "654321");
		// The web screen starts after a server call, so the test polls until it has been started.
		assertTrue(Backend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
		Intent toWeb = shadowOf(pay).getNextStartedActivity();
		BestPayWebActivity web = Robolectric.buildActivity(BestPayWebActivity.class, toWeb).setup().get();
		WebView view = web.findViewById(R.id.best_pay_webview);
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("MERCHANTURL=http://www.service.example"));
		// Calling onPageStarted with the return address simulates the browser reaching it. The web
		// screen finishes, and its result is handed back by hand.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.service.example/back.htm", null);
		assertTrue(web.isFinishing());
		shadowOf(pay).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertUnpaidAnswer(server, pay);
	}

	@Test
	public void backAsksThenReturnsToTheOrderList() throws Exception {
		Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(2);
		// Back asks for confirmation first. Confirming starts the order list and finishes the pay
		// screen.
		pay.onBackPressed();
		assertEquals("是否确认退出付款?", ((TextView) popup(R.id.dialog_title)).getText().toString());
		popup(R.id.dialog_confirm).performClick();
		assertEquals(MyNomalOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aRechargeFromThePayScreenRaisesTheBalanceToPayFrom() throws Exception {
		BackendServer server = Backend.start();
		PayOfChargresActivity pay = orderAndOpenPay(30);
		// The recharge button starts the scan screen. The card code is entered and confirmed
		// there, and the result goes back to the pay screen.
		pay.findViewById(R.id.payment_of_charges_pay).performClick();
		Intent toScan = shadowOf(pay).getNextStartedActivity();
		ScanRechargeActivity scan = Robolectric.buildActivity(ScanRechargeActivity.class, toScan).setup().get();
		((EditText) scan.findViewById(R.id.scan_recharge_money_password_edit)).setText("8888000033334444");
		scan.findViewById(R.id.scan_recharge_money_confirm).performClick();
		assertTrue(Backend.idleUntil(scan::isFinishing));
		shadowOf(pay).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// A balance of 200 covers the 158 total, so nothing is left to pay outside. The server
		// still holds 200 because the payment has not been confirmed.
		assertEquals("易食账户余额：200.0元", text(pay, R.id.payment_of_charges_balance_text));
		assertEquals("0.00", text(pay, R.id.payment_of_chargres_actual_pay));
		assertEquals(200.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void aGroupOrderIsPaidFromTheBalance() throws Exception {
		BackendServer server = Backend.start();
		JsonArray groupOrders = new JsonArray();
		// totalPrice is in hundredths: 3800 matches the 38.0 passed as total_pay.
		groupOrders.add(JsonParser.parseString("{groupPurchaseOrderId:1,userId:'1',productId:'1',merchantName:'老汉口热干面',num:2,totalPrice:3800,state:'WP',payFlag:'N'}"));
		server.data().add("groupOrders", groupOrders);
		Backend.logIn();
		// The pay screen is built directly with the extras for a group order, without going
		// through the order form.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayOfChargresActivity.class).putExtra("order_seq", "1")
				.putExtra("total_pay", 38.0).putExtra("discountDishTotalMoney", 0.0).putExtra("nomalDishTotalMoney", 38.0)
				.putExtra("merchant_id", 1L).putExtra("merchant_name", "老汉口热干面").putExtra("orderTypeFlag", "GROUP_PURCHASE")
				.putExtra("supportCouponFlag", "N");
		PayOfChargresActivity pay = Robolectric.buildActivity(PayOfChargresActivity.class, i).setup().get();
		assertTrue(Backend.idleUntil(() -> !text(pay, R.id.payment_of_charges_balance_text).isEmpty() && !LoadingDialog.isDialogShowing()));
		confirm(pay, "654321");
		assertTrue(Backend.idleUntil(pay::isFinishing));
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The local groupOrders array is the one placed in server.data(), so the server's change
		// to the order shows through this reference.
		assertEquals("P", groupOrders.get(0).getAsJsonObject().get("state").getAsString());
		// 100 − 38 = 62.
		assertEquals(62.0, first(server, "accounts").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void withTheBestPayAppTheLauncherOpensItsPaymentScreenAndACancelLeavesTheOrderUnpaid() throws Exception {
		BackendServer server = Backend.start();
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.chinatelecom.bestpayplugin";
		// Registering the plugin's package makes the pay screen take the launcher path instead of
		// the web page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		PayOfChargresActivity pay = orderAndOpenPay(30);
		pay.findViewById(R.id.payment_of_charges_bestpay_iv).performClick();
		confirm(pay, "654321");
		// A one-slot array lets the polling lambda keep the intent it found, since locals captured
		// by a lambda must be effectively final.
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Each poll consumes one started-for-result intent. Only the one carrying the launcher's
		// pay request code ends the wait.
		assertTrue(Backend.idleUntil(() -> (next[0] = shadowOf(pay).getNextStartedActivityForResult()) != null
				&& next[0].requestCode == PaymentLauncher.REQUEST_CODE_PAY));
		ShadowActivity.IntentForResult started = next[0];
		assertEquals("com.chinatelecom.bestpayplugin.PaymentActivity", started.intent.getComponent().getClassName());
		// The amount handed over is the 58.00 left after the 100 balance.
		assertEquals("58.00", started.intent.getStringExtra("ORDERAMOUNT"));
		// A cancel with null data shows a toast and leaves the order WP.
		shadowOf(pay).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("操作取消", ShadowToast.getTextOfLatestToast());
		assertEquals("WP", first(server, "orders").get("state").getAsString());
	}
}

/*
 * Runs the pay-for-someone-else path from start to finish against the in-process BackendServer.
 * The seed user submits an order and names a second user as payer; that user logs in, finds the
 * order in MyOtherPayOrderActivity, opens its details and pays with the pay password. Each screen
 * is built by hand from the intent the previous one started, and the password screen's result is
 * passed back to the charge screen by hand. The final asserts read the server's JSON data
 * directly.
 */
package com.gartania.android.queueup.ui.myinfo;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.order.OrderWriteInfoActivity;
import com.gartania.android.queueup.ui.order.OrderWriteInfoActivityTest;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.ui.pay.PayPassWordActivity;
import com.gartania.android.queueup.ui.pay.PaySuccessActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOtherPayOrderActivityTest {
	@Test
	public void anOrderSomeoneAskedMeToPayIsListedOpenedAndPaid() throws Exception {
		BackendServer server = Backend.start();
		// The payer is a deep copy of the first seed user with only its identity fields replaced,
		// so it keeps the seed user's passwords. The test later logs in with 123456 and pays with
		// 654321.
		JsonObject payer = server.data().getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
		payer.addProperty("userId", 2);
		payer.addProperty("userName", "李四");
		payer.addProperty("mobileNbr", "13800000002");
		payer.addProperty("accountId", "2");
		server.data().getAsJsonArray("users").add(payer);
		// The new account starts at 100.0 and is read back at index 1 of accounts at the end,
		// where 82.0 means 18.0 was taken from it.
		server.data().getAsJsonArray("accounts").add(JsonParser.parseString("{accountId:2,userId:2,balance:100.0,cardBalance:0.0,points:0}"));
		OrderWriteInfoActivity form = OrderWriteInfoActivityTest.orderForm(); // the seed user orders and asks 李四 to pay
		OrderWriteInfoActivityTest.submit(form, server).findViewById(R.id.dialog_three_cancle).performClick(); // 他人代付
		View window = popup().getContentView();
		((EditText) window.findViewById(R.id.other_pay_window_phone_number_edt)).setText("13800000002");
		window.findViewById(R.id.other_pay_window_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "申请代付成功!".equals(ShadowToast.getTextOfLatestToast())));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(() -> "2".equals(AppUtils.getUserId())));
		MyOtherPayOrderActivity list = Robolectric.buildActivity(MyOtherPayOrderActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		ListView view = list.findViewById(R.id.my_order_listview);
		// Position 1 is the only order row, as the orderId check below confirms; the click passes
		// a null view and id 1.
		view.performItemClick(null, 1, 1);
		Intent toDetails = shadowOf(list).getNextStartedActivity();
		JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals(order.get("orderId").getAsString(), toDetails.getStringExtra("orderId"));
		assertTrue(toDetails.getBooleanExtra("isOtherPay", false));
		MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, toDetails).setup().get();
		// The label check is what shows the loaded order here, because the pay button passes
		// isShown early.
		assertTrue(Backend.idleUntil(() -> details.findViewById(R.id.my_order_details_pay).isShown() // shown before the order loads
				&& "拒绝代付".equals(((android.widget.TextView) details.findViewById(R.id.my_order_details_other_pay)).getText().toString())));
		details.findViewById(R.id.my_order_details_pay).performClick();
		PayOfChargresActivity pay = Robolectric.buildActivity(PayOfChargresActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// The affirm tap waits until the loading dialog has closed and the charge content is
		// shown.
		assertTrue(Backend.idleUntil(() -> !LoadingDialog.isDialogShowing() && pay.findViewById(R.id.pay_charge_parent_ll).isShown()));
		pay.findViewById(R.id.payment_of_chargres_affirm_pay).performClick();
		Intent toPwd = shadowOf(pay).getNextStartedActivity();
		PayPassWordActivity pwd = Robolectric.buildActivity(PayPassWordActivity.class, toPwd).setup().get();
		((EditText) pwd.findViewById(R.id.pay_password_edit)).setText("654321");
		pwd.findViewById(R.id.pay_password_confirm).performClick();
		assertTrue(Backend.idleUntil(pwd::isFinishing));
		// The password screen and the charge screen were built separately, so Robolectric does not
		// pass the result between them. The result code and intent are handed to the charge screen
		// here, after which it finishes and starts the success screen.
		shadowOf(pay).receiveResult(toPwd, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
		assertTrue(Backend.idleUntil(pay::isFinishing));
		Intent toSuccess = shadowOf(pay).getNextStartedActivity();
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, toSuccess).setup().get();
		success.findViewById(R.id.pay_success_back).performClick();
		assertEquals(MyOtherPayOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		// order is the JsonObject the server itself holds, so these reads see the state written by
		// the payment request.
		assertEquals("P", order.get("state").getAsString());
		assertEquals("2", order.get("paidBy").getAsString());
		assertEquals(82.0, server.data().getAsJsonArray("accounts").get(1).getAsJsonObject().get("balance").getAsDouble(), 0.001);
	}
}

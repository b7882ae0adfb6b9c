/*
 * Drives the dine-in order form end to end under Robolectric against a local backend. orderForm
 * walks from the menu screen to the form. submit presses the form's submit button and waits until
 * the server has stored an order and the follow-up popup is open. Each test reads the stored order
 * straight from server.data() and checks the screen the form starts next, because Robolectric
 * records started activities instead of launching them.
 */
package com.gartania.android.queueup.ui.order;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderWriteInfoActivityTest {

	/** Logs in, fills merchant 1's cart and seat, picks a time and confirms: the order form. */
	public static OrderWriteInfoActivity orderForm() throws Exception {
		Backend.logIn();
		OrderMainActivity menu = openMenu(1);
		fillCart(menu);
		pickTime(menu, 12);
		menu.findViewById(R.id.order_main_commit_btn).performClick();
		// The menu's commit only records an intent, so the form is built and set up from that
		// recorded intent. getNextStartedActivity also takes the intent off the queue, so a later
		// call will not see it again.
		return Robolectric.buildActivity(OrderWriteInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	public static View submit(OrderWriteInfoActivity form, BackendServer server) throws Exception {
		form.findViewById(R.id.order_userinfo_submit).performClick();
		// It waits for both the stored order and the shown popup, so the window returned next is
		// the one that follows the saved order. The result of idleUntil is asserted so that a
		// timeout fails the test here.
		assertTrue(Backend.idleUntil(() -> server.data().has("orders") && popup() != null && popup().isShowing()));
		return popup().getContentView();
	}

	@Test
	public void submitStoresTheOrderWithItsTotalAndPayNowOpensThePayScreen() throws Exception {
		BackendServer server = Backend.start();
		OrderWriteInfoActivity form = orderForm();
		assertEquals("4", text(form, R.id.order_userinfo_usernum_showtxt));
		View dialog = submit(form, server);
		JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
		// The stored fee is in hundredths of a yuan: 1800.0 matches the 18.0 handed to the pay
		// screen below.
		assertEquals("1800.0", order.get("totalFee").getAsString());
		assertEquals("张三", order.get("customerName").getAsString());
		assertEquals(1, order.getAsJsonObject("orderSeatInfo").get("seatId").getAsInt());
		assertEquals("订单提交成功,是否立即付款?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// Confirm on the three-button dialog is the pay-now path. Its started intent is inspected
		// rather than launched.
		dialog.findViewById(R.id.dialog_three_confirm).performClick();
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(PayOfChargresActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("orderId").getAsString(), pay.getStringExtra("order_seq"));
		// total_pay is a double extra, so it is compared with a tolerance. The default of 0 makes
		// the check fail if the extra is absent.
		assertEquals(18.0, pay.getDoubleExtra("total_pay", 0), 0.001);
	}

	@Test
	public void aBadPhoneIsRefusedAndPayByAnotherChecksThePayer() throws Exception {
		BackendServer server = Backend.start();
		OrderWriteInfoActivity form = orderForm();
		((EditText) form.findViewById(R.id.order_userinfo_usertel_edt)).setText("12345");
		// A five-digit phone is refused before any request is made: the toast is read right after
		// the click, with no waiting.
		form.findViewById(R.id.order_userinfo_submit).performClick();
		assertEquals(form.getString(R.string.please_input_phonenum), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.order_userinfo_usertel_edt)).setText("13800000001");
		// Cancel on the success dialog opens the pay-by-another window, which then becomes the
		// latest popup.
		submit(form, server).findViewById(R.id.dialog_three_cancle).performClick();
		View window = popup().getContentView();
		EditText phone = (EditText) window.findViewById(R.id.other_pay_window_phone_number_edt);
		phone.setText("13800000001");
		window.findViewById(R.id.other_pay_window_submit).performClick();
		// The account's own number is refused at once, again with no wait.
		assertEquals("代付手机号不能是本人手机号!", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000009");
		window.findViewById(R.id.other_pay_window_submit).performClick();
		// An unregistered number needs a server round trip, so the latest toast is polled until it
		// changes.
		assertTrue(Backend.idleUntil(() -> "代付人的手机号码暂时未在食客通注册!".equals(ShadowToast.getTextOfLatestToast())));
		JsonObject payer = new JsonObject();
		payer.addProperty("userId", 2);
		payer.addProperty("mobileNbr", "13900000009");
		// server.data() is edited in place, so the lookup on the next click finds this user
		// without restarting the backend.
		server.data().getAsJsonArray("users").add(payer);
		window.findViewById(R.id.other_pay_window_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "申请代付成功!".equals(ShadowToast.getTextOfLatestToast())));
		JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
		// On success the payer's number is recorded on the stored order and the form moves on to
		// the order list screen.
		assertEquals("13900000009", order.get("payMobileNbr").getAsString());
		assertEquals(MyNomalOrderActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}
}

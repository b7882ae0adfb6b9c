/*
 * Tests the actions on the order details screen, using orders added with
 * MyNomalOrderActivityTest.order. The actions are cancelling an unpaid order, revoking a paid one
 * with a reason, refusing a merchant's revoke request and asking another registered user to pay.
 * details() opens the screen with the extras the list passes and waits for the order's state text.
 * giveReason fills in and submits the reason popup. The server updates each order's JsonObject in
 * place, so tests check states, toasts and the result intent directly.
 */
package com.gartania.android.queueup.ui.myinfo;

import static com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivityTest.order;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.next;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.popup;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailsActivityTest {

	/** The details of a dine-in order, opened as the order list opens them. */
	static MyOrderDetailsActivity details(JsonObject order) throws Exception {
		Intent i = new Intent().putExtra("orderId", order.get("orderId").getAsString()).putExtra("showBtnFlag", 2);
		MyOrderDetailsActivity d = Robolectric.buildActivity(MyOrderDetailsActivity.class, i).setup().get();
		// The state text appears only after the details request answers, so callers can click as
		// soon as this method returns.
		assertTrue(Backend.idleUntil(() -> text(d, R.id.my_order_details_orderNumber).contains(order.get("orderState").getAsString())));
		return d;
	}

	static void giveReason(String reason) {
		// The popup is looked up on every call, so each call acts on the latest window.
		View window = popup().getContentView();
		((EditText) window.findViewById(R.id.revocation_reson_et)).setText(reason);
		window.findViewById(R.id.revocation_reson_submit).performClick();
	}

	@Test
	public void cancellingAnUnpaidOrderShowsInTheListWhenBack() throws Exception {
		BackendServer server = Backend.start();
		// The order belongs to userId 1, the user that logIn signs in.
		JsonObject order = order(server, "REPAST", "WP", "待支付");
		Backend.logIn();
		MyNomalOrderActivity list = Robolectric.buildActivity(MyNomalOrderActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		((ListView) list.findViewById(R.id.my_order_listview)).performItemClick(null, 1, 1);
		// peek leaves the started intent in the queue, so next() below still builds the details
		// screen from it. The peeked intent is kept to deliver the result later.
		Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
		MyOrderDetailsActivity details = next(MyOrderDetailsActivity.class);
		assertTrue(Backend.idleUntil(() -> text(details, R.id.my_order_details_orderNumber).endsWith("[待支付]")));
		details.findViewById(R.id.my_order_details_revocation).performClick();
		// Cancelling an unpaid order needs only this confirmation, with no reason.
		popup().getContentView().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(details::isFinishing));
		// The server changed the added object itself, so the new state C can be read from it.
		assertEquals("C", order.get("state").getAsString());
		// Handing the details result back lets the list update the row's state text from it.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertTrue(Backend.idleUntil(() -> "已撤单".equals(list.orders.get(0).getOrderState())));
	}

	@Test
	public void aPaidOrderIsRevokedWithAReasonAndAMerchantsRevokeIsRefused() throws Exception {
		BackendServer server = Backend.start();
		JsonObject paid = order(server, "REPAST", "P", "已支付");
		JsonObject asked = order(server, "REPAST", "SC", "商家申请撤单");
		asked.addProperty("operatorType", "M");
		Backend.logIn();
		MyOrderDetailsActivity details = details(paid);
		details.findViewById(R.id.my_order_details_revocation).performClick();
		// A reason of only a space counts as empty and is refused with a toast.
		giveReason(" ");
		assertEquals("请输入撤销订单的原因!", ShadowToast.getTextOfLatestToast());
		giveReason("临时有事");
		assertTrue(Backend.idleUntil(details::isFinishing));
		// The paid order is not cancelled outright. It moves to SC and keeps the reason that was
		// given.
		assertEquals("SC", paid.get("state").getAsString());
		assertEquals("临时有事", paid.get("applyReason").getAsString());
		assertEquals("申请撤单", shadowOf(details).getResultIntent().getStringExtra("orderState"));
		MyOrderDetailsActivity refuse = details(asked);
		// The second order has operatorType M, so the merchant made the revoke request. Refusing
		// it returns the order to P.
		refuse.findViewById(R.id.my_order_details_refusal).performClick();
		giveReason("照常就餐");
		assertTrue(Backend.idleUntil(refuse::isFinishing));
		assertEquals("P", asked.get("state").getAsString());
	}

	@Test
	public void payForMeAsksARegisteredPayer() throws Exception {
		BackendServer server = Backend.start();
		JsonObject order = order(server, "REPAST", "WP", "待支付");
		Backend.logIn();
		MyOrderDetailsActivity details = details(order);
		details.findViewById(R.id.my_order_details_other_pay).performClick();
		View window = popup().getContentView();
		((EditText) window.findViewById(R.id.other_pay_window_phone_number_edt)).setText("13900000009");
		window.findViewById(R.id.other_pay_window_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "代付人的手机号码暂时未在好吃佬注册!".equals(ShadowToast.getTextOfLatestToast())));
		JsonObject payer = new JsonObject();
		payer.addProperty("userId", 2);
		payer.addProperty("mobileNbr", "13900000009");
		// Adding the payer to the live users array lets a second submit from the same popup
		// succeed without reopening it.
		server.data().getAsJsonArray("users").add(payer);
		window.findViewById(R.id.other_pay_window_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "申请代付成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("13900000009", order.get("payMobileNbr").getAsString());
	}
}

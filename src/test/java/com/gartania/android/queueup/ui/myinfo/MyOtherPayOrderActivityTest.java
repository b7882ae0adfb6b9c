package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.ui.pay.PayPassWordActivity;
import com.gartania.android.queueup.ui.pay.PaySuccessActivity;
import com.gartania.android.queueup.util.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOtherPayOrderActivityTest {
	@Test
	public void anOrderSomeoneAskedMeToPayIsListedOpenedAndPaid() throws Exception {
		BackendServer server = Backend.start();
		server.data().getAsJsonArray("users").add(JsonParser.parseString("{userId:2,userName:'李四',mobileNbr:'13800000002'}"));
		JsonArray orders = new JsonArray();
		orders.add(JsonParser.parseString("{orderId:'7',userId:'2',merchantId:'1',merchantName:'老汉口热干面',orderType:'REPAST',"
				+ "state:'WP',orderState:'待支付',totalFee:'1200',serviceRate:0.0,supportCouponFlag:'N',payUserId:'1',payMobileNbr:'13800000001',"
				+ "orderDishesInfo:[{dishesId:2,dishesName:'三鲜豆皮',charge:800,discountCharge:800,unitPrice:800,dishSum:1,discountFlag:'N'},"
				+ "{dishesId:3,dishesName:'蛋酒',charge:400,discountCharge:400,unitPrice:400,dishSum:1,discountFlag:'N'}]}"));
		server.data().add("orders", orders);
		Backend.logIn();
		MyOtherPayOrderActivity list = Robolectric.buildActivity(MyOtherPayOrderActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		ListView view = list.findViewById(R.id.my_order_listview);
		view.performItemClick(null, 1, 1);
		Intent toDetails = shadowOf(list).getNextStartedActivity();
		assertEquals("7", toDetails.getStringExtra("orderId"));
		assertTrue(toDetails.getBooleanExtra("isOtherPay", false));
		MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, toDetails).setup().get();
		assertTrue(Backend.idleUntil(() -> details.findViewById(R.id.my_order_details_pay).isShown() // shown before the order loads
				&& "拒绝代付".equals(((android.widget.TextView) details.findViewById(R.id.my_order_details_other_pay)).getText().toString())));
		details.findViewById(R.id.my_order_details_pay).performClick();
		PayOfChargresActivity pay = Robolectric.buildActivity(PayOfChargresActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertTrue(Backend.idleUntil(() -> !LoadingDialog.isDialogShowing() && pay.findViewById(R.id.pay_charge_parent_ll).isShown()));
		pay.findViewById(R.id.payment_of_chargres_affirm_pay).performClick();
		Intent toPwd = shadowOf(pay).getNextStartedActivity();
		PayPassWordActivity pwd = Robolectric.buildActivity(PayPassWordActivity.class, toPwd).setup().get();
		((EditText) pwd.findViewById(R.id.pay_password_edit)).setText("654321");
		pwd.findViewById(R.id.pay_password_confirm).performClick();
		assertTrue(Backend.idleUntil(pwd::isFinishing));
		shadowOf(pay).receiveResult(toPwd, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
		assertTrue(Backend.idleUntil(pay::isFinishing));
		Intent toSuccess = shadowOf(pay).getNextStartedActivity();
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, toSuccess).setup().get();
		success.findViewById(R.id.pay_success_back).performClick();
		assertEquals(MyOtherPayOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		JsonObject order = orders.get(0).getAsJsonObject();
		assertEquals("P", order.get("state").getAsString());
		assertEquals("1", order.get("paidBy").getAsString());
		assertEquals(88.0, server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0.001);
	}
}

/*
 * Walks the group-purchase screens from HomeActivity's shortcut through listing, merchant page,
 * product detail, order submission, order list and detail, pay-for-another requests and the direct
 * bill payment. The helpers chain the steps. next checks the next started intent's target class
 * and builds that activity. openFromHome runs WelcomePage and then the home shortcut and waits for
 * the list and the type filter. openMerchant clicks the first merchant row, and openSubmit goes on
 * to the product's submit screen. Orders are read back from the server's data, and row text is
 * gathered with Backend.texts so assertions can look for "|"-delimited values.
 */
package com.gartania.android.queueup.ui.groupshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.HomeActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.ui.directbuy.DirectBuyActivity;
import com.gartania.android.queueup.ui.directbuy.DirectBuyOrderActivity;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.ui.pay.PayPassWordActivity;
import com.gartania.android.queueup.ui.pay.PaySuccessActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GroupShopTest {
	/**
	 * Depth-first search that returns the first ImageView found, the view itself included, or null
	 * when there is none.
	 */
	static android.widget.ImageView findImage(View v) {
		if (v instanceof android.widget.ImageView) {
			return (android.widget.ImageView) v;
		}
		// The loop condition tests instanceof on every pass, so a view that is not a group skips
		// the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.ImageView found = findImage(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View row(AdapterView<?> list, int i) {
		// Builds a fresh row from the adapter with a null convertView instead of reading the row
		// on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Joins every adapter position's text, header and footer positions included; a null row adds
	 * nothing.
	 */
	static String rows(AdapterView<?> list) {
		StringBuilder b = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = row(list, i);
			b.append(row == null ? "" : Backend.texts(row));
		}
		return b.toString();
	}

	static int count(ListView list) {
		// Only lists given a header or footer are wrapped in HeaderViewListAdapter, which this
		// cast needs; the wrapped count leaves those views out.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails with both class names when a different screen was started.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static GroupShopActivity openFromHome() throws Exception {
		Robolectric.buildActivity(WelcomePage.class).setup();
		// The wait ensures the popularity config is stored before HomeActivity opens.
		assertTrue(Backend.idleUntil(() -> AppUtils.getPopularityConfig() != null));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_groupon_iv).performClick();
		GroupShopActivity shops = next(home, GroupShopActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.group_shop_lstview);
		// typeView is only set once loading has progressed, and typeFilterReplacesTheList reads
		// from it.
		assertTrue(Backend.idleUntil(() -> count(list) > 0 && shops.typeView != null));
		return shops;
	}

	/** The first merchant's page, opened from its row in the group list. */
	static GroupShopMerchantActivity openMerchant(GroupShopActivity shops) throws Exception {
		ListView list = (ListView) shops.findViewById(R.id.group_shop_lstview);
		// Position 1 skips the list header.
		row(list, 1).findViewById(R.id.group_shop_item_toplayout).performClick();
		GroupShopMerchantActivity merchant = next(shops, GroupShopMerchantActivity.class);
		// shopList fills once the merchant's products have loaded.
		assertTrue(Backend.idleUntil(() -> !merchant.shopList.isEmpty()));
		return merchant;
	}

	@Test
	public void homeShortcutListsTheCitysGroupProductsByMerchant() throws Exception {
		Backend.start();
		GroupShopActivity shops = openFromHome();
		String shown = rows((ListView) shops.findViewById(R.id.group_shop_lstview));
		// The message argument prints the whole row text when a value is missing.
		assertTrue(shown, shown.contains("老汉口热干面") && shown.contains("双人早餐套餐") && shown.contains("￥19.0元"));
		assertTrue(shown, shown.contains("四人火锅套餐"));
		// Each merchant shows its own review count, here one and zero.
		assertTrue(shown, shown.contains("|1人评价|") && shown.contains("|0人评价|"));

		GroupShopMerchantActivity merchant = openMerchant(shops);
		String products = Backend.texts(merchant.getWindow().getDecorView()) + rows((ListView) merchant.findViewById(R.id.group_shop_merchant_details_xlist));
		assertTrue(products, products.contains("双人早餐套餐"));
		assertTrue(products, products.contains("|已售25|"));
		// The merchant page lists only its own products, so the other merchant's set must be
		// absent.
		assertFalse(products, products.contains("四人火锅套餐"));
	}

	@Test
	public void typeFilterReplacesTheList() throws Exception {
		Backend.start();
		GroupShopActivity shops = openFromHome();
		ListView list = (ListView) shops.findViewById(R.id.group_shop_lstview);
		// Two merchants before filtering; choosing the type at position 1 leaves one.
		assertEquals(2, count(list));
		ListView types = (ListView) shops.typeView.findViewById(R.id.listView);
		types.getAdapter().getView(1, null, types).performClick(); // 正餐
		assertTrue(Backend.idleUntil(() -> count(list) == 1));
		assertTrue(rows(list).contains("光谷川味火锅"));
	}

	@Test
	public void anAreaWithoutGroupsEmptiesTheList() throws Exception {
		Backend.start();
		// Uses the shared helper, then waits for the area filter view instead of the type view.
		GroupShopActivity shops = com.gartania.android.queueup.activity.MerchantSearchListActivityTest.fromHome(R.id.main_groupon_iv, GroupShopActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.group_shop_lstview);
		assertTrue(Backend.idleUntil(() -> count(list) == 2 && shops.areaView != null));
		ListView districts = (ListView) shops.areaView.findViewById(R.id.listView2);
		districts.getAdapter().getView(1, null, districts).performClick(); // 江汉区 › 汉口火车站
		// An area with no group products must empty the list and show the empty-data text.
		assertTrue(Backend.idleUntil(() -> count(list) == 0));
		TextView empty = shops.findViewById(R.id.emptyData_desc);
		assertTrue(empty.isShown());
		assertEquals("没有找到符合条件的商家", empty.getText().toString());
	}

	static GroupSubmitOrderActivity openSubmit() throws Exception {
		GroupShopMerchantActivity merchant = openMerchant(openFromHome());
		((ListView) merchant.findViewById(R.id.group_shop_merchant_details_xlist)).performItemClick(null, 2, 0);
		GroupShopDetailsActivity detail = next(merchant, GroupShopDetailsActivity.class);
		View window = detail.getWindow().getDecorView();
		assertTrue(Backend.idleUntil(() -> Backend.texts(window).contains("热干面两份+豆皮一份+蛋酒两碗")));
		detail.findViewById(R.id.group_shop_details_buy).performClick();
		return next(detail, GroupSubmitOrderActivity.class);
	}

	static JsonArray groupOrders(BackendServer server) {
		// groupOrders is absent until the first order, so an empty array stands in for the size
		// checks.
		return server.data().has("groupOrders") ? server.data().getAsJsonArray("groupOrders") : new JsonArray();
	}

	@Test
	public void buyingTakesAQuantityNotBelowOneSubmitsAndGoesToPayment() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		GroupSubmitOrderActivity submit = openSubmit();
		View sub = submit.findViewById(R.id.group_shop_order_shop_sub);
		// The minus button is disabled at quantity 1, so the quantity cannot drop below one.
		assertFalse(sub.isEnabled());
		submit.findViewById(R.id.group_shop_order_shop_plus).performClick();
		assertTrue(sub.isEnabled());
		// After one plus the quantity is 2, and 2 × 19.0 = 38.0.
		assertEquals("38.0元", ((TextView) submit.findViewById(R.id.group_shop_order_total_price)).getText().toString());
		submit.findViewById(R.id.group_shop_order_submit).performClick();
		assertTrue(Backend.idleUntil(() -> groupOrders(server).size() == 1 && submit.orderId != null));
		JsonObject order = groupOrders(server).get(0).getAsJsonObject();
		assertEquals(2, order.get("num").getAsInt());
		// The stored total is 38.0 × 100 = 3800.
		assertEquals(3800, order.get("totalPrice").getAsInt());

		// The popup's confirm button is expected to start PayOfChargresActivity with the new order
		// id and the group-purchase type.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_three_confirm).performClick(); // 立即支付
		Intent pay = shadowOf(submit).getNextStartedActivity();
		assertEquals(PayOfChargresActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(submit.orderId, pay.getStringExtra("order_seq"));
		assertEquals("GROUP_PURCHASE", pay.getStringExtra("orderTypeFlag"));
	}

	@Test
	public void myGroupOrdersShowTheTicketsAndAPaidTicketCanBeRevoked() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		GroupSubmitOrderActivity submit = openSubmit();
		submit.findViewById(R.id.group_shop_order_submit).performClick();
		assertTrue(Backend.idleUntil(() -> submit.orderId != null));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_three_other).performClick(); // 暂不支付
		GroupOrderListActivity list = next(submit, GroupOrderListActivity.class);
		ListView orders = (ListView) list.findViewById(R.id.group_shop_order_list);
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		assertTrue(rows(orders).contains("双人早餐套餐"));
		// The quantity was not raised, so the order holds one.
		assertTrue(rows(orders), rows(orders).contains("|数量：1|"));

		JsonObject stored = groupOrders(server).get(0).getAsJsonObject();
		stored.addProperty("payFlag", "Y"); // paid at the pay screen (issue of payment)
		stored.addProperty("state", "P");
		// Reloads under that tab; the edited order must now be its only entry.
		list.findViewById(R.id.group_shop_order_list_p).performClick(); // 待消费
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		// Position 1 is the first order after the header.
		orders.performItemClick(null, 1, 0);
		GroupOrderDetailsActivity detail = next(list, GroupOrderDetailsActivity.class);
		View tickets = detail.findViewById(R.id.group_order_details_ticket_layout);
		assertTrue(Backend.idleUntil(() -> Backend.texts(tickets).contains("撤销此券")));
		tickets.findViewById(R.id.group_order_details_code).performClick(); // the ticket's QR
		android.app.AlertDialog qr = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(qr.isShowing());
		// The QR dialog's image is found by searching its decor view.
		assertTrue(findImage(qr.getWindow().getDecorView()).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		qr.dismiss();
		// Revoking goes through the ticket state view and a confirm popup; the first ticket must
		// end in state E and show the refunded text.
		tickets.findViewById(R.id.group_order_details_state).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("E", server.data().getAsJsonArray("groupTickets").get(0).getAsJsonObject().get("state").getAsString());
		assertTrue(Backend.texts(tickets).contains("已退款"));
	}

	@Test
	public void anotherUserAskedToPayCanRefuse() throws Exception {
		BackendServer server = Backend.start();
		// Adds a second user with account 2. JsonParser accepts the unquoted keys and
		// single-quoted values.
		server.data().getAsJsonArray("users").add(com.google.gson.JsonParser.parseString(
				"{userId:2,userName:'李四',mobileNbr:'13800000002',password:'123456',sex:'W',accountId:'2',pwdFlag:'Y',userType:'C'}"));
		Backend.logIn();
		GroupSubmitOrderActivity submit = openSubmit();
		submit.findViewById(R.id.group_shop_order_submit).performClick();
		assertTrue(Backend.idleUntil(() -> submit.orderId != null));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_three_other).performClick(); // 暂不支付
		GroupOrderListActivity list = next(submit, GroupOrderListActivity.class);
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 1));
		((ListView) list.findViewById(R.id.group_shop_order_list)).performItemClick(null, 1, 0);
		GroupOrderDetailsActivity mine = next(list, GroupOrderDetailsActivity.class);
		View otherPay = mine.findViewById(R.id.group_shop_order_details_otherPay);
		assertTrue(Backend.idleUntil(() -> otherPay.getVisibility() == View.VISIBLE));
		otherPay.performClick(); // 他人代付
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) window.findViewById(R.id.other_pay_window_phone_number_edt)).setText("13800000002");
		// Asking by the second user's number is expected to set payUserId on the order to that
		// user's id.
		window.findViewById(R.id.other_pay_window_submit).performClick();
		JsonObject order = groupOrders(server).get(0).getAsJsonObject();
		assertTrue(Backend.idleUntil(() -> order.has("payUserId")));
		assertEquals("2", order.get("payUserId").getAsString());

		// Logs in as the second user through the login screen; the stored phone number shows when
		// the login has completed.
		com.gartania.android.queueup.activity.LoginActivity login = Robolectric.buildActivity(com.gartania.android.queueup.activity.LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		assertTrue(Backend.idleUntil(() -> "13800000002".equals(AppUtils.getPhoneNumber())));
		com.gartania.android.queueup.ui.myinfo.MyOtherPayOrderActivity asked = Robolectric.buildActivity(
				com.gartania.android.queueup.ui.myinfo.MyOtherPayOrderActivity.class).setup().get();
		ListView askedList = (ListView) asked.findViewById(R.id.my_order_listview);
		// The request shows up as one row in the second user's pay-for-others list.
		assertTrue(Backend.idleUntil(() -> count(askedList) == 1));
		askedList.performItemClick(null, 1, 0);
		GroupOrderDetailsActivity theirs = next(asked, GroupOrderDetailsActivity.class);
		View refuse = theirs.findViewById(R.id.group_shop_order_details_otherPay);
		assertTrue(Backend.idleUntil(() -> refuse.getVisibility() == View.VISIBLE));
		refuse.performClick(); // 拒绝代付
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(() -> "拒绝代付成功!".equals(ShadowToast.getTextOfLatestToast())));
		// order is the object read from the server's data earlier; after the refusal it must no
		// longer carry payUserId.
		assertFalse(order.has("payUserId"));
	}

	@Test
	public void directBuySubmitsTheAmountsAndListsPaidOrders() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		GroupShopMerchantActivity merchant = openMerchant(openFromHome());
		merchant.findViewById(R.id.group_shop_merchant_details_buy).performClick();
		DirectBuyActivity buy = next(merchant, DirectBuyActivity.class);
		((EditText) buy.findViewById(R.id.direct_buy_total)).setText("100");
		// Checking this box is what makes the excluded amount count.
		buy.findViewById(R.id.direct_buy_select_input).performClick(); // some of it takes no discount
		((EditText) buy.findViewById(R.id.direct_buy_coupon)).setText("30");
		buy.findViewById(R.id.direct_buy_submit).performClick();
		Intent pay = null;
		assertTrue(Backend.idleUntil(() -> buy.isFinishing()));
		pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PayOfChargresActivity.class.getName(), pay.getComponent().getClassName());
		// Of the 100 total, 30 is excluded, so 100 − 30 = 70 takes the discount.
		assertEquals(70.0, pay.getDoubleExtra("discountDishTotalMoney", 0), 0.001);
		JsonObject order = null;
		// Keeps the last PAY_BILL order in the array.
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("orders")) {
			if ("PAY_BILL".equals(e.getAsJsonObject().get("orderType").getAsString())) {
				order = e.getAsJsonObject();
			}
		}
		assertEquals(pay.getStringExtra("order_seq"), order.get("orderId").getAsString());
		// Amounts are stored multiplied by 100: 100 becomes 10000.0, and 30 becomes 3000.0.
		assertEquals("10000.0", order.get("totalFee").getAsString());
		assertEquals("3000.0", order.get("discountMoney").getAsString());

		PayOfChargresActivity payScreen = Robolectric.buildActivity(PayOfChargresActivity.class, pay).setup().get();
		// The pay button is only pressed once loading has ended and the payment layout is shown.
		assertTrue(Backend.idleUntil(() -> !LoadingDialog.isDialogShowing() && payScreen.findViewById(R.id.pay_charge_parent_ll).isShown()));
		payScreen.findViewById(R.id.payment_of_chargres_affirm_pay).performClick();
		Intent toPwd = shadowOf(payScreen).getNextStartedActivity();
		PayPassWordActivity pwd = Robolectric.buildActivity(PayPassWordActivity.class, toPwd).setup().get();
		((EditText) pwd.findViewById(R.id.pay_password_edit)).setText("654321");
		pwd.findViewById(R.id.pay_password_confirm).performClick();
		assertTrue(Backend.idleUntil(pwd::isFinishing));
		// Robolectric does not deliver activity results on its own, so the password screen's
		// result is handed to the pay screen, which then finishes.
		shadowOf(payScreen).receiveResult(toPwd, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
		assertTrue(Backend.idleUntil(payScreen::isFinishing));
		PaySuccessActivity success = next(payScreen, PaySuccessActivity.class);
		success.findViewById(R.id.pay_success_back).performClick();
		DirectBuyOrderActivity list = next(success, DirectBuyOrderActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.direct_buy_order_list);
		assertTrue(Backend.idleUntil(() -> rows(rows).contains("老汉口热干面"))); // the count holds XListView's header and footer
		// After payment the order's state is expected to be S.
		assertEquals("S", order.get("state").getAsString());
	}

	@Test
	public void directBuyRefusesAnExcludedAmountAboveTheTotalAndSendsNoneOnceTheBoxIsUnchecked() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		GroupShopMerchantActivity merchant = openMerchant(openFromHome());
		merchant.findViewById(R.id.group_shop_merchant_details_buy).performClick();
		DirectBuyActivity buy = next(merchant, DirectBuyActivity.class);
		((EditText) buy.findViewById(R.id.direct_buy_total)).setText("20");
		buy.findViewById(R.id.direct_buy_select_input).performClick();
		((EditText) buy.findViewById(R.id.direct_buy_coupon)).setText("30");
		buy.findViewById(R.id.direct_buy_submit).performClick();
		// 30 exceeds the 20 total, so the submit is refused before any PAY_BILL order is created.
		assertEquals("不参与优惠金额不能大于消费总额", ShadowToast.getTextOfLatestToast());
		assertFalse(String.valueOf(server.data().get("orders")).contains("PAY_BILL"));
		// Once the box is unchecked, no excluded amount is sent.
		buy.findViewById(R.id.direct_buy_select_input).performClick(); // the whole bill takes the discount
		buy.findViewById(R.id.direct_buy_submit).performClick();
		assertTrue(Backend.idleUntil(() -> buy.isFinishing()));
		Intent pay = shadowOf(buy).getNextStartedActivity();
		// With the box unchecked, the whole 20 takes the discount and the excluded amount is 0.
		assertEquals(20.0, pay.getDoubleExtra("discountDishTotalMoney", 0), 0.001);
		assertEquals(0.0, pay.getDoubleExtra("nomalDishTotalMoney", -1), 0.001);
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("orders")) {
			if ("PAY_BILL".equals(e.getAsJsonObject().get("orderType").getAsString())) {
				// Every PAY_BILL order stored must carry no excluded amount.
				assertEquals("0.0", e.getAsJsonObject().get("discountMoney").getAsString());
			}
		}
	}
}

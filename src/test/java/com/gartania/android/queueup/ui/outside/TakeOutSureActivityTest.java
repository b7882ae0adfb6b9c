/*
 * Tests the takeout checkout. confirm logs in, fills a 22 yuan cart, enters delivery details on
 * the info screen after a short phone is refused, and reaches the confirmation screen. submit
 * presses submit there and returns the first order stored on the server once the following popup
 * shows. The tests check the shown total against the stored fee, that a market-price dish adds
 * nothing, that a newly added address can be picked and used, and that the order appears in the
 * user's takeout orders and details. Results between screens are handed back with receiveResult,
 * since Robolectric does not deliver them itself.
 */
package com.gartania.android.queueup.ui.outside;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.next;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.popup;
import static com.gartania.android.queueup.ui.outside.TakeOutMainActivityTest.add;
import static com.gartania.android.queueup.ui.outside.TakeOutMainActivityTest.openMenu;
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
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TakeOutSureActivityTest {

	/** Logs in, fills the cart (22 yuan) and confirms it; the user has no address yet. */
	static TakeOutSureActivity confirm() throws Exception {
		Backend.logIn();
		TakeOutMainActivity menu = openMenu();
		add(menu, 2, 1, 1);
		menu.findViewById(R.id.take_out_main2_commit_btn).performClick();
		TakeOutInputInfoActivity info = next(TakeOutInputInfoActivity.class);
		// The phone field starts out filled with the logged-in account's number.
		assertEquals("13800000001", text(info, R.id.takeout_userinfo_telephone));
		((EditText) info.findViewById(R.id.takeout_userinfo_address)).setText("江汉路1号");
		((EditText) info.findViewById(R.id.takeout_userinfo_telephone)).setText("1380000");
		info.findViewById(R.id.takeout_userinfo_submit).performClick();
		// A seven-digit phone is refused with a toast at once, with no request made.
		assertEquals(info.getString(R.string.please_input_phonenum), ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.takeout_userinfo_telephone)).setText("13800000001");
		info.findViewById(R.id.takeout_userinfo_submit).performClick();
		return next(TakeOutSureActivity.class);
	}

	static JsonObject submit(TakeOutSureActivity sure, BackendServer server) throws Exception {
		sure.findViewById(R.id.takeout_sure_submit).performClick();
		// It waits for the popup as well as the stored order, so callers can use popup() right
		// after this returns.
		assertTrue(Backend.idleUntil(() -> server.data().has("orders") && popup() != null && popup().isShowing()));
		return server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
	}

	@Test
	public void confirmShowsTheTotalWithTheSendCostAndTheStandInStoresTheOrder() throws Exception {
		BackendServer server = Backend.start();
		TakeOutSureActivity sure = confirm();
		// 27 is the 22 yuan cart plus the delivery cost.
		assertEquals("￥27", text(sure, R.id.takeout_sure_total_price));
		JsonObject order = submit(sure, server);
		assertEquals("TAKEAWAY", order.get("orderType").getAsString());
		assertEquals("江汉路1号", order.get("sendAddr").getAsString());
		// The fee is stored in hundredths, so 27 yuan becomes 2700.0.
		assertEquals("2700.0", order.get("totalFee").getAsString());
	}

	@Test
	public void aMarketPriceDishAddsNothingToTheTotal() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// The cart is built by hand and passed in the intent together with a send cost of 5,
		// skipping the menu and the info screen.
		ArrayList<DishInfo> cart = new ArrayList<DishInfo>();
		for (long id : new long[] {1, 3}) {
			DishInfo d = new DishInfo();
			d.setDishesId(id);
			d.setDishesName("菜" + id);
			d.setDishSum(1);
			// Prices are in hundredths. Dish 1 lists 600 with a discount price of 500. Dish 3
			// carries -9999 as both its prices.
			d.setCharge(id == 1 ? 600.0 : -9999.0);
			d.setDiscountCharge(id == 1 ? 500.0 : -9999.0);
			cart.add(d);
		}
		Intent i = new Intent().putExtra("selectTakeOuts", cart).putExtra("merchantId", "1").putExtra("sendCost", "5")
				.putExtra("username", "张三").putExtra("telephone", "13800000001").putExtra("address", "江汉路1号");
		TakeOutSureActivity sure = Robolectric.buildActivity(TakeOutSureActivity.class, i).setup().get();
		// Trace: dish 1 counts at its discount price of 500, which is 5 yuan. Dish 3's negative
		// price counts as 0 instead of subtracting. The send cost adds 5, giving 10 yuan, stored
		// as 1000.0.
		assertEquals("￥10", text(sure, R.id.takeout_sure_total_price));
		assertEquals("1000.0", submit(sure, server).get("totalFee").getAsString());
	}

	@Test
	public void anAddedAddressIsStoredListedAndPickedForTheOrder() throws Exception {
		BackendServer server = Backend.start();
		// Seeding a default address for user 1 sends the cart's commit straight to the
		// confirmation screen, unlike confirm() where the user has no address.
		server.data().add("addresses", JsonParser.parseString("[{addressId:1,userId:1,connectPerson:'张三',connectNbr:'13800000001',"
				+ "address:'江汉路100号',defaultFlag:'Y'}]"));
		Backend.logIn();
		TakeOutMainActivity menu = openMenu();
		add(menu, 4);
		menu.findViewById(R.id.take_out_main2_commit_btn).performClick();
		TakeOutSureActivity sure = next(TakeOutSureActivity.class);
		assertEquals("江汉路100号", text(sure, R.id.takeout_sure_address));
		sure.findViewById(R.id.takeout_sure_addressRL).performClick();
		// peek leaves the intent queued so next() can build the list screen. The intent is also
		// kept to pair with the list's result later.
		Intent toList = shadowOf(sure).peekNextStartedActivityForResult().intent;
		AddressListActivity list = next(AddressListActivity.class);
		list.findViewById(R.id.header_title_text).performClick();
		Intent toAdd = shadowOf(list).peekNextStartedActivityForResult().intent;
		TakeOutInputInfoActivity add = next(TakeOutInputInfoActivity.class);
		((EditText) add.findViewById(R.id.takeout_userinfo_username)).setText("李四");
		((EditText) add.findViewById(R.id.takeout_userinfo_address)).setText("光谷广场1号");
		((EditText) add.findViewById(R.id.takeout_userinfo_telephone)).setText("12345");
		add.findViewById(R.id.takeout_userinfo_submit).performClick();
		// The add form refuses a five-digit phone in the same way as the info screen.
		assertEquals(add.getString(R.string.please_input_phonenum), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.takeout_userinfo_telephone)).setText("13900000002");
		add.findViewById(R.id.takeout_userinfo_submit).performClick();
		// The add screen finishes only after the save, so the server's address count can be
		// checked right after.
		assertTrue(Backend.idleUntil(add::isFinishing));
		assertEquals(2, server.data().getAsJsonArray("addresses").size());
		// The new address reaches the list only once the add screen's result is handed back.
		shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView rows = (ListView) list.findViewById(R.id.add_user_addressLV);
		assertEquals(2, rows.getAdapter().getCount());
		// Position 1 is the second row, the address just added.
		rows.performItemClick(null, 1, 1);
		// The pick reaches the confirmation screen only through the list's result, which replaces
		// the default address shown earlier.
		shadowOf(sure).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("光谷广场1号", text(sure, R.id.takeout_sure_address));
		assertEquals("光谷广场1号", submit(sure, server).get("sendAddr").getAsString());
	}

	@Test
	public void myTakeoutOrdersListTheOrderAndOpenItsDetails() throws Exception {
		BackendServer server = Backend.start();
		TakeOutSureActivity sure = confirm();
		JsonObject order = submit(sure, server);
		View dialog = popup().getContentView();
		// The third button of the success dialog opens this user's takeout orders for merchant 1.
		dialog.findViewById(R.id.dialog_three_other).performClick();
		MyTakeoutOrderActivity mine = next(MyTakeoutOrderActivity.class);
		assertEquals(1L, mine.getIntent().getLongExtra("merchant_id", 0));
		ListView rows = (ListView) mine.findViewById(R.id.my_order_listview);
		// Rows are loaded from the server, so the count is polled before a row is clicked.
		assertTrue(Backend.idleUntil(() -> rows.getAdapter().getCount() > 2));
		rows.performItemClick(null, 1, 1);
		MyOrderDetailsActivity details = next(MyOrderDetailsActivity.class);
		// The order-number line must end with the awaiting-payment marker, since nothing has been
		// paid.
		assertTrue(Backend.idleUntil(() -> text(details, R.id.my_order_details_orderNumber)
				.equals("订单编号：" + order.get("orderId").getAsString() + " [待支付]")));
		// The details repeat the delivery address typed in confirm().
		assertEquals("收货地址：江汉路1号", text(details, R.id.my_order_detail_address));
	}
}

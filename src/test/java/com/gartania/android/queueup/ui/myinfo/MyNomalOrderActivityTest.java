/*
 * Checks the dine-in order list and the order screens around it. order() adds a fixed two-dish
 * order for the first user to the server's orders array. It numbers orderIds in sequence and
 * stamps each new order one minute earlier than the one before. The test submits an order through
 * OrderWriteInfoActivityTest and follows the started intents with next(). It then pages the list,
 * opens an order's details and checks the counts in MyOrderMainActivity's tabs.
 */
package com.gartania.android.queueup.ui.myinfo;

import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.next;
import static com.gartania.android.queueup.ui.order.OrderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.order.OrderWriteInfoActivity;
import com.gartania.android.queueup.ui.order.OrderWriteInfoActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyNomalOrderActivityTest {

	/** Adds an order of the seed user to the stand-in, as BUS10510 stores one. */
	public static JsonObject order(BackendServer server, String type, String state, String words) {
		// The array is created on first use, so the helper works whether or not the data already
		// has orders.
		if (!server.data().has("orders")) {
			server.data().add("orders", new JsonArray());
		}
		JsonArray orders = server.data().getAsJsonArray("orders");
		JsonObject o = JsonParser.parseString("{userId:'1',merchantId:'1',merchantName:'老汉口热干面',onlinePayFlag:'Y',customerName:'张三',"
				+ "contactPhone:'13800000001',totalFee:'1000.0',orderDishesInfo:[{dishesId:1,dishesName:'热干面',dishSum:2,unitPrice:500}]}").getAsJsonObject();
		// orderId is the 1-based position: the first order gets "1" and the third gets "3".
		o.addProperty("orderId", String.valueOf(orders.size() + 1));
		o.addProperty("orderType", type);
		o.addProperty("state", state);
		o.addProperty("orderState", words);
		// orderCreateDate is an object holding milliseconds. With 3 orders already present, the
		// new one is dated 180000 ms before now.
		o.add("orderCreateDate", JsonParser.parseString("{time:" + (System.currentTimeMillis() - 60000L * orders.size()) + "}"));
		orders.add(o);
		return o;
	}

	/** The list inside the tab MyOrderMainActivity shows now. */
	static ListView shownTab(MyOrderMainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.my_order_fragment);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Only the shown tab's list is returned. The result is null while no tab is visible,
			// and the callers' waits check for that.
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) tabs.getChildAt(i).findViewById(R.id.my_order_listview);
			}
		}
		return null;
	}

	@Test
	public void aSubmittedDineInOrderIsListedOpensWithItsTimeAndPagesAndTabsHold() throws Exception {
		BackendServer server = Backend.start();
		// The data gets 20 dine-in orders and one takeaway order. The order submitted below makes
		// 21 dine-in orders.
		for (int i = 0; i < 20; i++) {
			order(server, "REPAST", "WP", "待支付");
		}
		order(server, "TAKEAWAY", "WP", "待支付");
		OrderWriteInfoActivity form = OrderWriteInfoActivityTest.orderForm();
		OrderWriteInfoActivityTest.submit(form, server).findViewById(R.id.dialog_three_other).performClick(); // 暂不支付
		MyNomalOrderActivity list = next(MyNomalOrderActivity.class);
		// The first page holds 20 orders. Clicking the last adapter row then grows the list to 21.
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 20));
		ListView rows = (ListView) list.findViewById(R.id.my_order_listview);
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		assertTrue(Backend.idleUntil(() -> list.orders.size() == 21));
		// The takeaway order never appears in this list.
		assertTrue(list.orders.stream().allMatch(o -> "REPAST".equals(o.getOrderType())));
		rows.performItemClick(null, 1, 1); // the newest: the order just submitted
		MyOrderDetailsActivity details = next(MyOrderDetailsActivity.class);
		assertTrue(Backend.idleUntil(() -> text(details, R.id.my_order_details_time).matches("就餐时间：\\d{4}-\\d{2}-01 12:30:\\d{2}")));
		MyOrderSecondActivity kinds = Robolectric.buildActivity(MyOrderSecondActivity.class).setup().get();
		kinds.findViewById(R.id.header_title_show).performClick();
		MyOrderMainActivity main = next(MyOrderMainActivity.class);
		assertTrue(Backend.idleUntil(() -> shownTab(main) != null && shownTab(main).getCount() == 22));
		main.findViewById(R.id.my_order_for_dishes).performClick();
		assertTrue(Backend.idleUntil(() -> shownTab(main) != null && shownTab(main).getCount() == 3));
	}
}

/*
 * Robolectric tests of the flash-sale list screen. Each test gets the BackendServer from
 * Backend.start() and edits its JSON data. It then opens SeckillListActivity and waits through
 * Backend.idleUntil until the lists or views reach the state checked next. The first test follows
 * a running item through the details and order screens and reads the stored order back from the
 * server data. The second checks that a reused row of the coming list acts on the item it is now
 * bound to. The third checks the empty hint and the reload started by clicking it.
 */
package com.gartania.android.queueup.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.groupshop.GroupShopDetailsActivity;
import com.gartania.android.queueup.ui.groupshop.GroupSubmitOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SeckillListActivityTest {

	/**
	 * The fragmentItem extra chooses the page the activity opens on. Robolectric's setup() runs
	 * create, start and resume, so loading has begun before get() returns.
	 */
	static SeckillListActivity open(int page) {
		Intent i = new Intent().putExtra("fragmentItem", page);
		return Robolectric.buildActivity(SeckillListActivity.class, i).setup().get();
	}

	/** Adds a coming item to the stand-in's flash sales: the seed's coming one under its own id and name, starting in the given seconds. */
	static void addComing(BackendServer server, int id, String name, int seconds) {
		// deepCopy keeps the seed entry at index 1 from being changed by the edits below.
		JsonObject s = server.data().getAsJsonArray("seckills").get(1).getAsJsonObject().deepCopy();
		s.addProperty("seckillDetailId", id);
		s.addProperty("productName", name);
		JsonObject start = new JsonObject();
		// startTime is an object whose time field holds epoch milliseconds; 75 seconds gives now +
		// 75000.
		start.addProperty("time", System.currentTimeMillis() + seconds * 1000L);
		s.add("startTime", start);
		server.data().getAsJsonArray("seckills").add(s);
	}

	@Test
	public void bothListsLoadAndARunningItemIsOrderedAsASeckill() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		addComing(server, 3, "豆皮半价秒杀", 75);
		SeckillListActivity a = open(0);
		ListView buying = (ListView) a.findViewById(R.id.xlistview);
		ListView soon = (ListView) a.findViewById(R.id.seckill_soonbuy_xlistview);
		// The assert fails unless idleUntil sees 3 running rows and 4 coming rows. Both lists load
		// asynchronously from the server.
		assertTrue(Backend.idleUntil(() -> buying.getAdapter().getCount() == 3 && soon.getAdapter().getCount() == 4));
		TextView hour = (TextView) a.findViewById(R.id.seckill_soonbuy_hour);
		TextView minute = (TextView) a.findViewById(R.id.seckill_soonbuy_minute);
		// The countdown is split into hour and minute fields. With the added item starting 75 s
		// ahead, 0 hours and 1 minute give 0 * 60 + 1 = 1.
		int left = Integer.parseInt(hour.getText().toString()) * 60 + Integer.parseInt(minute.getText().toString());
		assertEquals("minutes to the first item's start", 1, left);

		// Row 1 is clicked with 1 as both position and id. The activity is expected to start the
		// details screen with isStart set to true.
		buying.performItemClick(buying.getAdapter().getView(1, null, buying), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertTrue(detail.getBooleanExtra("isStart", false));
		// Robolectric only records started activities, so the details screen is built by hand from
		// the captured intent.
		GroupShopDetailsActivity d = Robolectric.buildActivity(GroupShopDetailsActivity.class, detail).setup().get();
		TextView merchant = (TextView) d.findViewById(R.id.group_shop_details_merchant_name);
		// The merchant name appears only once the details have loaded, so the buy button is
		// checked after that.
		assertTrue(Backend.idleUntil(() -> "老汉口热干面".equals(merchant.getText().toString())));
		assertTrue(d.findViewById(R.id.group_shop_details_buy).isEnabled());
		d.findViewById(R.id.group_shop_details_buy).performClick();
		GroupSubmitOrderActivity order = Robolectric.buildActivity(GroupSubmitOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) order.findViewById(R.id.group_shop_order_phone)).setText("13800000001");
		order.findViewById(R.id.group_shop_order_submit).performClick();
		// groupOrders is read only after it exists, which shows that the submit has reached the
		// server.
		assertTrue(Backend.idleUntil(() -> server.data().has("groupOrders")));
		JsonObject o = server.data().getAsJsonArray("groupOrders").get(0).getAsJsonObject();
		// getAsString also accepts a numeric JSON value, so the id compares as "1" either way.
		assertEquals("1", o.get("seckillDetailId").getAsString());
		assertEquals(100.0, o.get("totalPrice").getAsDouble(), 0.001);
		assertEquals(6, server.data().getAsJsonArray("seckills").get(0).getAsJsonObject().get("salesNum").getAsInt());
		// The order flow ends with the payment reminder toast.
		assertTrue(Backend.idleUntil(() -> ShadowToast.showedToast("请在15分钟内完成支付，超时未完成支付的订单将自动失效")));
	}

	@Test
	public void aRecycledComingRowActsOnTheItemItNowShows() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		addComing(server, 3, "豆皮半价秒杀", 30);
		SeckillListActivity a = open(1);
		ListView soon = (ListView) a.findViewById(R.id.seckill_soonbuy_xlistview);
		assertTrue(Backend.idleUntil(() -> soon.getAdapter().getCount() == 4));
		// the row of the later item (a clock can be set) scrolls off and comes back for the item starting in 30 s
		View row = soon.getAdapter().getView(2, null, soon);
		// Passing the row built for position 2 as convertView makes the adapter rebind it to
		// position 1. The click below must then act on the newly shown item.
		row = soon.getAdapter().getView(1, row, soon);
		assertTrue(Backend.texts(row).contains("豆皮半价秒杀"));
		row.findViewById(R.id.seckill_list_item_buy).performClick();
		assertTrue(Backend.idleUntil(() -> ShadowToast.showedToast("秒杀即将开始,请做好准备")));
		// The clock list must be absent or empty, because an item that is about to start gets a
		// toast and no clock.
		assertTrue(!server.data().has("seckillClocks") || server.data().getAsJsonArray("seckillClocks").size() == 0);
	}

	@Test
	public void emptyListsShowTheirHintAndRetryLoadsAgain() throws Exception {
		BackendServer server = Backend.start();
		// Both lists load empty once seckills is removed. The removed array is kept so it can be
		// put back before the retry.
		com.google.gson.JsonArray seed = server.data().remove("seckills").getAsJsonArray();
		SeckillListActivity a = open(0);
		// The null check comes first because the hint view may not exist until loading ends.
		assertTrue(Backend.idleUntil(() -> a.findViewById(R.id.emptyData_contentLL) != null && a.findViewById(R.id.emptyData_contentLL).isShown()));
		server.data().add("seckills", seed);
		ListView buying = (ListView) a.findViewById(R.id.xlistview);
		// findViewById on the activity would return the first hint in the layout. Climbing the
		// running list's parents finds the hint that belongs to that list.
		View page = buying;
		while (page.findViewById(R.id.emptyData_contentLL) == null) {
			page = (View) page.getParent();
		}
		page.findViewById(R.id.emptyData_contentLL).performClick();
		assertTrue(Backend.idleUntil(() -> buying.getAdapter().getCount() == 3));
	}
}

/*
 * Robolectric tests of the ticket list that the my-info queue row opens, with the server's seed
 * user logged in. open adds a waiting ticket (id 5, seq A004) to the server's tickets before any
 * screen is built, so the list holds the seed's earlier ticket plus this one. Tests read rows
 * through the screen's own adapter and confirm dialogs through the latest popup window. They
 * change server data partway through so that the next request gets a different answer.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QueuedColumnActivityTest {

	/** My tickets as MyInfo's queue row opens it, for the logged-in seed user with one waiting ticket. */
	static QueuedColumnActivity open(BackendServer server) throws Exception {
		server.data().getAsJsonArray("tickets").add(JsonParser.parseString("{\"ticketId\": 5, \"queueId\": 1, \"merchantId\": 1, \"userId\": 1,"
				+ " \"mobileNbr\": \"13800000001\", \"queueSeq\": \"A004\", \"seq\": 4, \"state\": \"W\"}"));
		Backend.logIn();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// SellerDetailActivityTest.click returns the Intent the row started, or null if it started
		// nothing.
		Intent next = SellerDetailActivityTest.click(info, R.id.my_info_queueRL);
		QueuedColumnActivity a = Robolectric.buildActivity(QueuedColumnActivity.class, next).setup().get();
		// Rows are read and the filter is used only after both the two tickets and paramConfigs
		// have loaded.
		assertTrue(Backend.idleUntil(() -> a.queueInfos.size() == 2 && a.paramConfigs != null));
		return a;
	}

	static View row(QueuedColumnActivity a, int i) {
		// Each call inflates a new row from the adapter's current data, so it reflects queueInfos
		// after a change.
		return a.adapter.getView(i, null, a.listView);
	}

	static void popupClick(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void myTicketsListCancelsAfterConfirmAndOpenTheMerchant() throws Exception {
		BackendServer server = Backend.start();
		QueuedColumnActivity a = open(server);
		assertEquals("A004", ((TextView) row(a, 1).findViewById(R.id.queued_num_text)).getText().toString());
		// Row 0 is the finished ticket, and its cancel control is hidden.
		assertEquals("已就餐", ((TextView) row(a, 0).findViewById(R.id.queued_state_text)).getText().toString());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.queued_cancel_submit_text).getVisibility());
		row(a, 1).findViewById(R.id.queued_detail_img).performClick();
		assertEquals(1L, shadowOf(a).getNextStartedActivity().getExtras().getLong("merchantId"));

		row(a, 1).findViewById(R.id.queued_cancel_submit_text).performClick();
		popupClick(R.id.dialog_confirm);
		assertTrue(Backend.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, a.queueInfos.size());
		// The server's tickets no longer include id 5 after the confirmed cancel.
		for (com.google.gson.JsonElement t : server.data().getAsJsonArray("tickets")) {
			assertTrue(t.getAsJsonObject().get("ticketId").getAsInt() != 5);
		}
	}

	@Test
	public void theFilterReloadsAndARefusedCancelKeepsTheRow() throws Exception {
		BackendServer server = Backend.start();
		QueuedColumnActivity a = open(server);
		a.findViewById(R.id.header_title_text).performClick();
		ListView options = (ListView) a.filterPopup.getContentView().findViewById(R.id.online_food_type_list);
		assertEquals(3, options.getAdapter().getCount());
		// Option 1 lists only waiting tickets, which leaves A004.
		options.performItemClick(null, 1, 1);
		assertTrue(Backend.idleUntil(() -> a.queueInfos.size() == 1));
		assertEquals("A004", a.queueInfos.get(0).getQueueSeq());

		JsonArray tickets = server.data().getAsJsonArray("tickets");
		// The last ticket is the one open added. Marking it D makes the server refuse the cancel,
		// and the row stays.
		JsonObject mine = tickets.get(tickets.size() - 1).getAsJsonObject();
		mine.addProperty("state", "D");
		row(a, 0).findViewById(R.id.queued_cancel_submit_text).performClick();
		popupClick(R.id.dialog_confirm);
		assertTrue(Backend.idleUntil(() -> "取消预定失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, a.queueInfos.size());

		// Choosing the same option again finds no waiting ticket, because A004 is now D, so the
		// empty view shows.
		options.performItemClick(null, 1, 1);
		assertTrue(Backend.idleUntil(() -> a.loadingDialog.getContentLayout().isShown()));
		assertEquals("您最近没有排过队!", ((TextView) a.findViewById(R.id.emptyData_desc)).getText().toString());
	}
}

/*
 * Covers the message list: loading the user's messages, opening one into MyInfoDetailsActivity,
 * deleting a message from the details screen or from its row, and paging. Tests reach rows by
 * asking the activity's adapter for a view, then click controls inside it. Deletes are confirmed
 * through MyInfoActivityTest's popup helper and checked against the server's messages array.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoListActivityTest {
	/** The list shows the user's messages; a row opens the details; its delete icon asks, then deletes. */
	@Test
	public void openAMessageAndDeleteIt() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyInfoListActivity list = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
		// The starting data holds one message for the logged-in user.
		assertTrue(Backend.idleUntil(() -> list.messages.size() == 1));
		row(list, 0).findViewById(R.id.my_info_list_item_details).performClick();
		Intent details = MyInfoActivityTest.next();
		MyInfoDetailsActivity detail = Robolectric.buildActivity(MyInfoDetailsActivity.class, details).setup().get();
		assertEquals("欢迎使用好吃佬", MyInfoActivityTest.text(detail, R.id.my_info_details_title));
		// Only the end of the date line is checked, so the date itself may vary.
		assertTrue(MyInfoActivityTest.text(detail, R.id.my_info_details_date).endsWith("    系统"));
		// On the details screen, the header's search_img view acts as the delete icon.
		detail.findViewById(R.id.search_img).performClick();
		View dialog = MyInfoActivityTest.dialog();
		assertEquals("确认删除本条信息？", ((android.widget.TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(detail::isFinishing));
		assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.data().getAsJsonArray("messages").size());

		// A fresh list activity confirms the delete from the server's side: it loads nothing and
		// shows the empty-data text.
		MyInfoListActivity again = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> "您暂时还没收到新消息!".equals(MyInfoActivityTest.emptyText(again))));
		assertTrue(again.messages.isEmpty());
	}

	/** Pages of 20: load-more appends the next page, then says all are loaded. */
	@Test
	public void messagesArePaged() throws Exception {
		BackendServer server = Backend.start();
		JsonArray messages = server.data().getAsJsonArray("messages");
		// Copies of the first message get ids 2 to 25, which gives 25 messages for the user: a
		// page of 20, then 5.
		for (int i = 2; i <= 25; i++) {
			JsonObject m = messages.get(0).getAsJsonObject().deepCopy();
			m.addProperty("messageId", i);
			m.addProperty("messageTitle", "消息" + i);
			messages.add(m);
		}
		// Message 99 belongs to userId 2. The totals of 20 and 25 show that it is never listed.
		messages.add(copyFor(messages.get(0).getAsJsonObject(), 99, "2"));
		Backend.logIn();
		MyInfoListActivity list = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> list.messages.size() == 20));
		// onLoadMore is called directly instead of by scrolling the list.
		list.onLoadMore();
		assertTrue(Backend.idleUntil(() -> list.messages.size() == 25));
		assertEquals("消息25", list.messages.get(24).getMessageTitle());
		// With nothing left to load, a further call keeps the size and toasts the all-loaded
		// message.
		list.onLoadMore();
		assertTrue(Backend.idleUntil(() -> "已经加载全部消息了!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(25, list.messages.size());
	}

	/** The row's own delete icon deletes at the stand-in and drops the row. */
	@Test
	public void deleteFromTheList() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyInfoListActivity list = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> list.messages.size() == 1));
		row(list, 0).findViewById(R.id.my_info_list_item_deletebtn).performClick();
		MyInfoActivityTest.dialog().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(() -> list.messages.isEmpty()));
		assertEquals(0, server.data().getAsJsonArray("messages").size());
	}

	private static JsonObject copyFor(JsonObject m, int id, String userId) {
		JsonObject c = m.deepCopy();
		c.addProperty("messageId", id);
		c.addProperty("userId", userId);
		return c;
	}

	private static View row(MyInfoListActivity list, int i) {
		// A FrameLayout parent lets the adapter inflate the row with layout params. The row is a
		// fresh view not attached to the list, yet the tests rely on its click listeners acting on
		// the activity.
		return list.adapter.getView(i, null, new FrameLayout(list));
	}

}

/*
 * Tests the online service chat: sending a message, paging older messages on refresh, and a send
 * the server refuses. Messages reach the server's interactions array either through the app's send
 * request or directly from the test through message. They are checked on chat.messages, on the
 * input field and in the server data.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.MainActivity;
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
public class OnlineServiceActivityTest {
	/** From MyInfo: a sent message is stored at the stand-in, shown, and listed when the screen opens again. */
	@Test
	public void sendAMessage() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_online_service).performClick();
		OnlineServiceActivity chat = Robolectric.buildActivity(OnlineServiceActivity.class, MyInfoActivityTest.next()).setup().get();
		send(chat, "请问几点开门？");
		assertTrue(Backend.idleUntil(() -> chat.messages.size() == 1));
		assertEquals("请问几点开门？", chat.messages.get(0).getInteractionContent());
		// A successful send clears the input. The refused send in the last test keeps the text
		// instead.
		assertEquals("", MyInfoActivityTest.text(chat, R.id.online_service_content));
		JsonObject stored = server.data().getAsJsonArray("interactions").get(0).getAsJsonObject();
		assertEquals("请问几点开门？", stored.get("interactionContent").getAsString());
		assertEquals("1", stored.get("senderId").getAsString());

		// A second screen built from scratch loads from the server, which shows the message was
		// stored there and not only kept in memory.
		OnlineServiceActivity again = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> again.messages.size() == 1));
		assertEquals("请问几点开门？", again.messages.get(0).getInteractionContent());
	}

	/** The newest 20 come first; pull-refresh puts the older ones before them. Other users' talk is not listed. */
	@Test
	public void olderMessagesArePrependedOnRefresh() throws Exception {
		BackendServer server = Backend.start();
		JsonArray talk = new JsonArray();
		// The 25 messages for user 1 alternate in sender: odd i from the user, even i from staff.
		// The extra message from user 2 must not be listed.
		for (int i = 1; i <= 25; i++) {
			talk.add(message(i % 2 == 0 ? "S" : "U", "1", "消息" + i));
		}
		talk.add(message("U", "2", "别人的消息"));
		server.data().add("interactions", talk);
		Backend.logIn();
		OnlineServiceActivity chat = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
		// The first load takes the newest 20, messages 6 to 25, oldest first. Refresh puts 1 to 5
		// in front, giving 25 with message 1 at index 0 and message 25 at index 24.
		assertTrue(Backend.idleUntil(() -> chat.messages.size() == 20));
		assertEquals("消息6", chat.messages.get(0).getInteractionContent());
		assertEquals("消息25", chat.messages.get(19).getInteractionContent());
		chat.onRefresh();
		assertTrue(Backend.idleUntil(() -> chat.messages.size() == 25));
		assertEquals("消息1", chat.messages.get(0).getInteractionContent());
		assertEquals("消息25", chat.messages.get(24).getInteractionContent());
	}

	@Test
	public void aRefusedSendShowsTheRetryToast() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		OnlineServiceActivity chat = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
		// The seed user is removed from the server data after the screen has opened, so the send
		// request fails while the app still holds the login.
		server.data().getAsJsonArray("users").remove(0);
		send(chat, "你好");
		assertTrue(Backend.idleUntil(() -> "发送失败,请重试!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(chat.messages.isEmpty());
		assertEquals("你好", MyInfoActivityTest.text(chat, R.id.online_service_content));
	}

	/**
	 * Sets sender and receiver by direction. A user message (U) goes from userId to staff id 1; a
	 * staff message (S) goes from staff id 1 to userId.
	 */
	private static JsonObject message(String from, String userId, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("senderType", from);
		m.addProperty("senderId", "U".equals(from) ? userId : "1");
		m.addProperty("receiverType", "U".equals(from) ? "S" : "U");
		m.addProperty("receiverId", "U".equals(from) ? "1" : userId);
		m.addProperty("interactionContent", text);
		return m;
	}

	private static void send(OnlineServiceActivity chat, String text) {
		((EditText) chat.findViewById(R.id.online_service_content)).setText(text);
		chat.findViewById(R.id.online_service_send).performClick();
	}
}

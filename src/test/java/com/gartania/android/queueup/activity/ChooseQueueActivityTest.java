/*
 * Drives the take-a-number dialog end to end against the local test backend. A merchant row is
 * opened from the list, and the intent from its queue control starts ChooseQueueActivity. The test
 * waits for the queue radio buttons to appear before choosing one. One test takes a ticket,
 * follows the success screen, checks the stored ticket and then shows that a second ticket at the
 * same merchant is refused. The other test covers the cases of no choice, no login and no queues.
 * Queue lists and submissions arrive asynchronously, so every check of them waits through
 * Backend.idleUntil.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartania.android.queueup.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseQueueActivityTest {

	/** The take-a-number dialog as the merchant detail's queue control opens it. */
	static ChooseQueueActivity fromDetail(int row) throws Exception {
		// The detail screen's click helper returns the intent that the detail screen fired, so the
		// dialog is built with exactly the extras that screen sends.
		SellerDetailActivity d = SellerDetailActivityTest.openFromList(row);
		return Robolectric.buildActivity(ChooseQueueActivity.class, SellerDetailActivityTest.click(d, R.id.seller_detail_getnum)).setup().get();
	}

	static RadioGroup queues(ChooseQueueActivity c) {
		return (RadioGroup) c.findViewById(R.id.queue_radiogroup);
	}

	@Test
	public void takingANumberShowsItsSequenceAndTheCountAhead() throws Exception {
		BackendServer server = Backend.start();
		ChooseQueueActivity c = fromDetail(0);
		// The bracketed number in each label is that queue's waiting count. The small-table queue
		// shows 2, and that matches the success screen later reporting two people ahead of the new
		// ticket.
		assertTrue(Backend.idleUntil(() -> queues(c).getChildCount() == 2));
		assertEquals("小桌(1-2人)[2]", ((RadioButton) queues(c).getChildAt(0)).getText().toString());
		assertEquals("大桌(3-6人)[0]", ((RadioButton) queues(c).getChildAt(1)).getText().toString());
		// Login happens after the queues load and before the submit, because a submit without a
		// login only toasts, as the second test shows.
		Backend.logIn();
		queues(c).check(0);
		c.findViewById(R.id.queue_confirm_submit_btn).performClick();
		assertTrue(Backend.idleUntil(c::isFinishing));
		Intent success = shadowOf(c).getNextStartedActivity();
		assertEquals("A004", success.getStringExtra("queueSeq"));
		SuccessGetNumActivity s = Robolectric.buildActivity(SuccessGetNumActivity.class, success).setup().get();
		assertEquals("A004", SellerDetailActivityTest.text(s, R.id.your_queue_number));
		assertEquals("您前面还有2人", SellerDetailActivityTest.text(s, R.id.your_queue_count));
		assertEquals("老汉口热干面", SellerDetailActivityTest.text(s, R.id.header_title_show));
		// The new ticket is read as the last entry of the server's tickets array and must belong
		// to user 1 with state W.
		JsonArray tickets = server.data().getAsJsonArray("tickets");
		JsonObject mine = tickets.get(tickets.size() - 1).getAsJsonObject();
		assertEquals("1", mine.get("userId").getAsString());
		assertEquals("W", mine.get("state").getAsString());
		s.findViewById(R.id.success_confirm_submit_btn).performClick();
		assertEquals(QueuedColumnActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// Reusing the first dialog's intent reopens the same merchant. Choosing the other queue is
		// still refused with a toast, and the server's ticket count stays the same.
		ChooseQueueActivity twice = Robolectric.buildActivity(ChooseQueueActivity.class, c.getIntent()).setup().get();
		assertTrue(Backend.idleUntil(() -> queues(twice).getChildCount() == 2));
		queues(twice).check(1);
		twice.findViewById(R.id.queue_confirm_submit_btn).performClick();
		assertTrue(Backend.idleUntil(() -> "你已经在此商家队列中!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(tickets.size(), server.data().getAsJsonArray("tickets").size());
	}

	@Test
	public void aChoiceAndALoginAreNeededAndQueuelessMerchantsSaySo() throws Exception {
		Backend.start();
		ChooseQueueActivity c = fromDetail(0);
		assertTrue(Backend.idleUntil(() -> queues(c).getChildCount() == 2));
		// A submit with nothing checked stops at the choose-a-type toast, before any login check.
		c.findViewById(R.id.queue_confirm_submit_btn).performClick();
		assertEquals("请选择排队类型", ShadowToast.getTextOfLatestToast());
		queues(c).check(1);
		c.findViewById(R.id.queue_confirm_submit_btn).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());

		// Row 3 is a merchant without queues: the dialog title is replaced by a notice and no
		// radio buttons are added.
		ChooseQueueActivity hotel = fromDetail(3);
		assertTrue(Backend.idleUntil(() -> "此商家暂时没有队列信息!".equals(SellerDetailActivityTest.text(hotel, R.id.choose_queue_title))));
		assertEquals(0, queues(hotel).getChildCount());
	}
}

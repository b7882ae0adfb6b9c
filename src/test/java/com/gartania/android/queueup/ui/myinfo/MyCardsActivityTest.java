/*
 * Drives the membership-card screens against the test backend. Each test starts the server and
 * logs in, then builds MyCardsActivity with Robolectric and waits with Backend.idleUntil before
 * clicking. The helpers list, merchantCards and apply chain together: a test opens a merchant's
 * cards, follows the started intent into MyCardsDetailsActivity and reads the toast that results.
 * Assertions also read the server's JSON data to confirm what the backend stored.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest {
	/**
	 * Waits until loading settles either way, as a non-empty card list or as shown empty-state
	 * content, so callers can check sizes without racing the request.
	 */
	private static MyCardsActivity list(Intent intent) throws Exception {
		MyCardsActivity cards = Robolectric.buildActivity(MyCardsActivity.class, intent).setup().get();
		assertTrue(Backend.idleUntil(() -> !cards.cards.isEmpty() || cards.emptyStateView.getContentLayout().isShown()));
		return cards;
	}

	/**
	 * Only the merchant list passes these extras; the first test's second list is built without
	 * them and shows the card the user applied for.
	 */
	private static Intent merchantCards() {
		return new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class).putExtra("merchant_id", 1L)
				.putExtra("merchant_name", "老汉口热干面");
	}

	/** Opens the first card of the list and taps its apply button; returns the toast. */
	private static String apply(MyCardsActivity cards) throws Exception {
		GridView grid = cards.findViewById(R.id.my_cards_gridview);
		grid.performItemClick(null, 0, 0);
		MyCardsDetailsActivity details = Robolectric.buildActivity(MyCardsDetailsActivity.class,
				shadowOf(cards).getNextStartedActivity()).setup().get();
		// Clears earlier toasts so the wait below ends only on the toast this click produces;
		// otherwise a previous apply's toast would end it at once.
		ShadowToast.reset();
		details.findViewById(R.id.my_cards_details_apply_btn).performClick();
		assertTrue(Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void applyForAMerchantCardThenSeeAndCancelItInMyCards() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyCardsActivity merchant = list(merchantCards());
		assertEquals(1, merchant.cards.size());
		assertEquals("申请成功", apply(merchant));
		// The same list is used a second time, so the apply must be refused as a duplicate.
		assertEquals("已经申请，不能重复提交", apply(merchant));
		MyCardsActivity mine = list(new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class));
		assertEquals("会员9折", mine.cards.get(0).getCardDesc());
		((GridView) mine.findViewById(R.id.my_cards_gridview)).performItemClick(null, 0, 0);
		Intent toDetails = shadowOf(mine).getNextStartedActivity();
		MyCardsDetailsActivity details = Robolectric.buildActivity(MyCardsDetailsActivity.class, toDetails).setup().get();
		details.findViewById(R.id.my_cards_details_cancel_btn).performClick();
		// The cancel confirmation is a popup window, not a dialog, so it is reached through the
		// application shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(details::isFinishing));
		assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
		// The details screen's result code is handed back to the list by hand, and the list then
		// drops the cancelled card.
		shadowOf(mine).receiveResult(toDetails, shadowOf(details).getResultCode(), null);
		assertTrue(mine.cards.isEmpty());
		assertEquals(0, server.data().getAsJsonArray("vipCardInsts").size());
	}

	@Test
	public void aSoldOutCardIsRefused() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		JsonObject card = server.data().getAsJsonArray("vipCards").get(0).getAsJsonObject();
		// Setting stock to 0 on the first vipCard edits the server's live data before the list
		// loads, so the apply is refused as sold out.
		card.addProperty("stock", 0);
		assertEquals("此卡已发售完毕", apply(list(merchantCards())));
	}
}

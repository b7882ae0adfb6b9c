/*
 * Covers the merchant review form. rate sets rating bars from pairs of id and score, and the tests
 * then fill the average spend and the text and press submit. The first test checks the
 * missing-text toast and the character counter. It then checks that the review is stored as the
 * third entry of reviews with the merchant as its object, and that it appears in
 * UserEstimateActivity and as the latest review on SellerDetailActivity. The second test checks
 * that a missing score or an empty average is refused with its own toast and that nothing reaches
 * the backend.
 */
package com.gartania.android.queueup.ui.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EstimateMainActivityTest {

	/**
	 * Arguments are read in pairs, id then score. For example, rate(a, flavor, 5, environment, 4)
	 * sets two bars. An odd count makes the last id read past the array and throw.
	 */
	static void rate(android.app.Activity a, int... barsAndScores) {
		for (int i = 0; i < barsAndScores.length; i += 2) {
			((RatingBar) a.findViewById(barsAndScores[i])).setRating(barsAndScores[i + 1]);
		}
	}

	@Test
	public void aMerchantReviewIsStoredAndShownWithTheMerchant() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		Intent open = new Intent().putExtra("merchantId", 2L).putExtra("merchantName", "光谷川味火锅");
		EstimateMainActivity a = Robolectric.buildActivity(EstimateMainActivity.class, open).setup().get();
		rate(a, R.id.estimate_main_ratingbar_flavor, 5, R.id.estimate_main_ratingbar_environment, 4, R.id.estimate_main_ratingbar_service, 3);
		((EditText) a.findViewById(R.id.estimate_main_avg)).setText("80");
		a.findViewById(R.id.estimate_main_submit).performClick();
		// With all scores and the spend filled but no text, the content error is the expected
		// toast.
		assertEquals(a.getString(R.string.estiamte_main_error_content), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.estimate_main_content)).setText("毛肚新鲜");
		// The counter shows the number of characters typed, four here, against the 2000 limit.
		assertEquals("4/2000字", ((TextView) a.findViewById(R.id.estimate_main_content_size)).getText().toString());
		a.findViewById(R.id.estimate_main_submit).performClick();
		assertTrue(Backend.idleUntil(() -> a.isFinishing()));
		// Index 2, because the data starts with two reviews (the second test asserts that count),
		// so the new review is the third.
		JsonObject stored = server.data().getAsJsonArray("reviews").get(2).getAsJsonObject();
		assertEquals("2", stored.get("objectId").getAsString());
		// multiJudge is expected to be the mean of the three scores: (5 + 4 + 3) / 3 = 4.0.
		assertEquals(4.0, stored.get("multiJudge").getAsDouble(), 0.01);

		// Submitting also starts UserEstimateActivity; the test builds it from that intent.
		UserEstimateActivity list = Robolectric.buildActivity(UserEstimateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView reviews = (ListView) list.findViewById(R.id.user_estimate_listview);
		// The two existing reviews plus the new one.
		assertTrue(Backend.idleUntil(() -> reviews.getAdapter().getCount() == 3));

		Intent seller = new Intent().putExtra("merchantId", 2L).putExtra("shopName", "光谷川味火锅");
		SellerDetailActivity s = Robolectric.buildActivity(SellerDetailActivity.class, seller).setup().get();
		TextView latest = (TextView) s.findViewById(R.id.net_friends_estimatecontent);
		// The null guard keeps the wait from throwing if the seller layout lacks the view.
		assertTrue(Backend.idleUntil(() -> latest != null && "毛肚新鲜".equals(latest.getText().toString())));
	}

	@Test
	public void missingScoresAreRefusedAndNothingIsSent() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		EstimateMainActivity a = Robolectric.buildActivity(EstimateMainActivity.class, new Intent().putExtra("merchantId", 2L)).setup().get();
		((EditText) a.findViewById(R.id.estimate_main_content)).setText("好");
		((EditText) a.findViewById(R.id.estimate_main_avg)).setText("50");
		a.findViewById(R.id.estimate_main_submit).performClick();
		// Flavour is checked first. Once flavour and environment are set, service is next, and
		// after that the empty average.
		assertEquals(a.getString(R.string.estiamte_main_error_flavor), ShadowToast.getTextOfLatestToast());
		rate(a, R.id.estimate_main_ratingbar_flavor, 4, R.id.estimate_main_ratingbar_environment, 4);
		a.findViewById(R.id.estimate_main_submit).performClick();
		assertEquals(a.getString(R.string.estiamte_main_error_service), ShadowToast.getTextOfLatestToast());
		rate(a, R.id.estimate_main_ratingbar_service, 4);
		((EditText) a.findViewById(R.id.estimate_main_avg)).setText("");
		a.findViewById(R.id.estimate_main_submit).performClick();
		assertEquals(a.getString(R.string.estiamte_main_error_avg), ShadowToast.getTextOfLatestToast());
		// The count is unchanged, so no refused submit was stored.
		assertEquals(2, server.data().getAsJsonArray("reviews").size());
	}
}

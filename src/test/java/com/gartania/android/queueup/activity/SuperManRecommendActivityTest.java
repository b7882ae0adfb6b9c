/*
 * One test follows the path from a merchant's detail page to the article screen. It opens the
 * first merchant through SellerDetailActivityTest helpers, clicks the recommendation box once it
 * is shown, and builds SuperManRecommendActivity from the captured intent. It then checks the
 * header, the URL the WebView was given, and the HTML the local backend serves at that URL.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gartania.android.queueup.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SuperManRecommendActivityTest {

	@Test
	public void theSupermanBoxOpensTheMerchantsArticle() throws Exception {
		Backend.start();
		SellerDetailActivity d = SellerDetailActivityTest.openFromList(0);
		// The box only becomes visible after the merchant data arrives from the backend, so
		// clicking earlier would hit a hidden view.
		assertTrue(Backend.idleUntil(() -> d.findViewById(R.id.superman_recommended_relativelayout).isShown()));
		Intent next = SellerDetailActivityTest.click(d, R.id.superman_recommended_relativelayout);
		SuperManRecommendActivity s = Robolectric.buildActivity(SuperManRecommendActivity.class, next).setup().get();
		assertEquals("名人文章", SellerDetailActivityTest.text(s, R.id.header_title_show));
		String url = shadowOf((WebView) s.findViewById(R.id.superman_recommend_web)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("method=getArticleHtml&merchantId=1"));
		// Under Robolectric the WebView only records the URL, so the page is fetched directly to
		// prove the backend answers with the article.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("清晨一碗热干面"));
		}
	}
}

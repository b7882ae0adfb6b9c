/*
 * Checks the error-correction flow. From a merchant's detail screen the category list opens. A
 * tapped category finishes that list and starts ErrorReportActivity, titled with the category. A
 * submitted text is then stored in the server's corrections array. The second test builds the
 * report screen directly from extras for merchant 99, whose report the backend refuses, and then
 * checks that back with unsent text waits for a confirm button in a popup.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
public class ErrorReportActivityTest {

	@Test
	public void aTypedReportOfTheChosenTypeIsStored() throws Exception {
		BackendServer server = Backend.start();
		SellerDetailActivity d = SellerDetailActivityTest.openFromList(0);
		Backend.logIn();
		// The click helper returns the intent that the detail screen started, so the category
		// screen receives the merchant and user extras from it.
		Intent categories = SellerDetailActivityTest.click(d, R.id.circle_menu_checkerror);
		ErrorCategoryActivity c = Robolectric.buildActivity(ErrorCategoryActivity.class, categories).setup().get();
		ListView list = (ListView) c.findViewById(R.id.error_category_lv);
		assertTrue(Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Position 1 is the second of the three categories. Its correctionType is stored as 02,
		// and its name becomes the report screen's title.
		list.performItemClick(null, 1, 1);
		assertTrue(c.isFinishing());
		ErrorReportActivity r = Robolectric.buildActivity(ErrorReportActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("地址或电话错误", SellerDetailActivityTest.text(r, R.id.header_title_show));
		r.findViewById(R.id.error_report_submit).performClick();
		// An empty submit is stopped with a toast before any text is typed.
		assertEquals("请填写错误信息!", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.error_report_content)).setText("电话已停机");
		// The counter shows the typed characters over a 500 limit, so the five-character text
		// gives 5/500.
		assertEquals("5/500字", SellerDetailActivityTest.text(r, R.id.error_report_contentSize));
		r.findViewById(R.id.error_report_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "感谢您的建议与支持!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(r.isFinishing());
		JsonArray stored = server.data().getAsJsonArray("corrections");
		JsonObject report = stored.get(stored.size() - 1).getAsJsonObject();
		assertEquals("1", report.get("merchantId").getAsString());
		assertEquals("1", report.get("userId").getAsString());
		assertEquals("02", report.get("correctionType").getAsString());
		assertEquals("电话已停机", report.get("content").getAsString());
	}

	@Test
	public void backWithTextAsksFirstAndARefusedReportStays() throws Exception {
		BackendServer server = Backend.start();
		Intent intent = new Intent().putExtra("merchantId", 99L).putExtra("userId", 1L).putExtra("correctionType", "01").putExtra("errorType", "商户名称错误");
		ErrorReportActivity r = Robolectric.buildActivity(ErrorReportActivity.class, intent).setup().get();
		((EditText) r.findViewById(R.id.error_report_content)).setText("名字不对");
		r.findViewById(R.id.error_report_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast())));
		// Either an absent or an empty corrections array counts as nothing stored after the
		// refused submit.
		assertTrue(!server.data().has("corrections") || server.data().getAsJsonArray("corrections").size() == 0);
		// While text is still in the box, back does not finish the screen. The popup's confirm
		// button, clicked through the shared popup helper, is what closes it.
		r.onBackPressed();
		assertTrue(!r.isFinishing());
		QueuedColumnActivityTest.popupClick(R.id.dialog_confirm);
		assertTrue(r.isFinishing());
	}
}

/*
 * Robolectric tests drive QueueActivity against the local Backend. open() reaches it from the home
 * screen and waits until three merchants are listed. expand() opens one merchant's group and
 * returns the container of its queue rows. The tests click those rows, the food-type filter and
 * the header search, then poll with Backend.idleUntil until the activity's merchants list or the
 * latest toast shows the expected outcome. Each test calls Backend.start() before open().
 */
package com.gartania.android.queueup.ui.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.MerchantSearchListActivityTest;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivityTest;
import com.gartania.android.queueup.activity.SuccessGetNumActivity;
import com.gartania.android.queueup.bean.MerchantInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class QueueActivityTest {

	/**
	 * Joins every merchant name with a trailing comma, in the order the activity holds them, so
	 * two merchants X and Y give "X,Y," and an empty list gives "".
	 */
	static String names(QueueActivity a) {
		StringBuilder b = new StringBuilder();
		for (MerchantInfo m : a.merchants) {
			b.append(m.getMerchantName()).append(',');
		}
		return b.toString();
	}

	static QueueActivity open() throws Exception {
		QueueActivity a = MerchantSearchListActivityTest.fromHome(R.id.main_queue_iv, QueueActivity.class);
		assertEquals("排队", SellerDetailActivityTest.text(a, R.id.header_title_show));
		// Waits until the unfiltered list has loaded in this exact order; the tests rely on index
		// 0 being the first of these merchants.
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,光谷川味火锅,三里屯烤鸭店,".equals(names(a))));
		return a;
	}

	/** Expands merchant i and returns its queue rows once they are in. */
	static ViewGroup expand(QueueActivity a, int i) throws Exception {
		// The group view is built from the adapter and clicked with position and id both set to i;
		// the flat position only equals the group index while no earlier group is expanded, which
		// holds for the index 0 used here.
		View group = a.merchantAdapter.getGroupView(i, false, null, a.merchantListView);
		a.merchantListView.performItemClick(group, i, i);
		// The click starts a queue fetch, so both the adapter's queues and the expanded state are
		// awaited before the child row is built.
		assertTrue(Backend.idleUntil(() -> a.merchantAdapter.getQueues() != null && a.merchantListView.isGroupExpanded(i)));
		// Child 0 of the group holds every queue of the merchant inside queue_itemLL, so that
		// container's child count is the number of queues.
		View child = a.merchantAdapter.getChildView(i, 0, true, null, a.merchantListView);
		return (ViewGroup) child.findViewById(R.id.queue_itemLL);
	}

	@Test
	public void aQueueOfAnExpandedMerchantTakesANumber() throws Exception {
		Backend.start();
		QueueActivity a = open();
		// Login comes after open(), which only waits on the merchant list; taking a number below
		// needs a logged-in user.
		Backend.logIn();
		ViewGroup queues = expand(a, 0);
		// Merchant 0 has four queue rows; clicking row 1 must start SuccessGetNumActivity for a
		// result with request code 200.
		assertEquals(4, queues.getChildCount());
		queues.getChildAt(1).performClick();
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		assertTrue(Backend.idleUntil(() -> {
			// Drains every activity started for a result and keeps the last one with code 200, so
			// other started activities do not end the wait early.
			for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null;) {
				found[0] = i.requestCode == 200 ? i : found[0];
			}
			return found[0] != null;
		}));
		ShadowActivity.IntentForResult next = found[0];
		assertEquals(SuccessGetNumActivity.class.getName(), next.intent.getComponent().getClassName());
		// The started intent carries the drawn sequence "A004" and "3" as the count in queueCount.
		assertEquals("A004", next.intent.getStringExtra("queueSeq"));
		assertEquals("3", next.intent.getStringExtra("queueCount"));
		// Returns RESULT_CANCELED; the wait below shows the activity still reloads merchant 0 as
		// queued with queue user count "3".
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertTrue(Backend.idleUntil(() -> "Y".equals(a.merchants.get(0).getIsQueueUp()) && "3".equals(a.merchants.get(0).getQueueUserNum())));

		// Expands merchant 0 again after the reload so its rows reflect the queued state; clicking
		// another queue row then only shows the already-queued toast.
		ViewGroup again = expand(a, 0);
		again.getChildAt(3).performClick();
		assertTrue(Backend.idleUntil(() -> "您已经在此商家队列中!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void filtersAndHeaderSearchReloadTheMerchants() throws Exception {
		Backend.start();
		QueueActivity a = open();
		// Food type 2 narrows the list to one merchant; type 0 yields two of the three, so index 0
		// is not an unfiltered choice.
		MerchantSearchListActivityTest.pick(a.foodTypeView, R.id.listView, 2);
		assertTrue(Backend.idleUntil(() -> "光谷川味火锅,".equals(names(a))));
		MerchantSearchListActivityTest.pick(a.foodTypeView, R.id.listView, 0);
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,三里屯烤鸭店,".equals(names(a))));
		// The header search opens a popup window; its keyword field and search button reload the
		// merchants.
		a.findViewById(R.id.header_title_searchLL).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.keyword)).setText("烤鸭");
		popup.findViewById(R.id.search).performClick();
		assertTrue(Backend.idleUntil(() -> "三里屯烤鸭店,".equals(names(a))));
		((EditText) popup.findViewById(R.id.keyword)).setText("西餐");
		popup.findViewById(R.id.search).performClick();
		// A keyword with no match only raises a toast and keeps the previous single-merchant
		// result, whose first merchant then expands to two queue rows.
		assertTrue(Backend.idleUntil(() -> "暂时没有找到匹配的商家的!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, expand(a, 0).getChildCount());
	}
}

/*
 * Tests MainActivity's tab bar, its back-twice exit and its push handling. Pushes are simulated by
 * sending the push library's message or notification-click broadcast to the app's own package. A
 * message for the logged-in user raises a notification and lights the tab-bar dot and the MyInfo
 * row dots, while a message for another user is dropped. The main helper saves a city first, and
 * notifications reads the shadow of the system notification manager.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivityTest;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void theTabButtonsSwitchTabsAndBackTwiceLeaves() throws Exception {
		Backend.start();
		MainActivity main = main();
		// The home tab is shown first, and each tab button switches to its own tag.
		assertEquals(MainActivity.TAG_MAIN, main.tabHost.getCurrentTabTag());
		main.findViewById(R.id.home_tab_chi).performClick();
		assertEquals(MainActivity.TAG_CHI, main.tabHost.getCurrentTabTag());
		main.findViewById(R.id.home_tab_myinfo).performClick();
		assertEquals(MainActivity.TAG_PERSONAL, main.tabHost.getCurrentTabTag());
		main.findViewById(R.id.home_tab_main).performClick();
		assertEquals(MainActivity.TAG_MAIN, main.tabHost.getCurrentTabTag());

		// The first back only toasts and keeps the activity open. A second back right after it
		// finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushBindsAndTheIdsGoWithTheLogin() throws Exception {
		BackendServer server = Backend.start();
		main();
		// Binding yields a non-empty push user id. The login that follows sends it together with
		// the channel id, and the server stores them on the first user as pushUserId and
		// pushClientId.
		assertTrue(Backend.idleUntil(() -> AppUtils.getPushUserId() != null && !AppUtils.getPushUserId().isEmpty()));
		Backend.logIn();
		assertEquals(AppUtils.getPushUserId(), server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("pushUserId").getAsString());
		assertEquals(AppUtils.getPushChannelId(), server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("pushClientId").getAsString());
	}

	@Test
	public void aPushedMessageNotifiesLightsTheDotAndOpensItsOrder() throws Exception {
		Backend.start();
		Backend.logIn();
		MainActivity main = main();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(main);
		assertEquals(View.GONE, info.findViewById(R.id.my_info_new_message).getVisibility());
		// The push arrives while the home tab is shown. The tab-bar dot lights at once, and the
		// MyInfo row dot is visible once that tab is opened.
		main.findViewById(R.id.home_tab_main).performClick();
		// user_id must match the logged-in user. Order 5, with type REPAST and state P, is what
		// the message screen's button later opens.
		push("{\"user_id\":\"" + AppUtils.getUserId() + "\",\"title\":\"订单提醒\",\"message\":\"商家已接单\","
				+ "\"msg_type\":\"ORDER\",\"order_id\":\"5\",\"order_type\":\"REPAST\",\"order_state\":\"P\"}");
		assertEquals(View.VISIBLE, main.newMessageDot.getVisibility());
		main.findViewById(R.id.home_tab_myinfo).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.my_info_new_message).getVisibility());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);

		// The notification's pending intent holds the intent for NotificationMessageActivity,
		// which shows the pushed title and text.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		NotificationMessageActivity page = Robolectric.buildActivity(NotificationMessageActivity.class, open).setup().get();
		assertEquals("订单提醒", ((TextView) page.findViewById(R.id.header_title_show)).getText().toString());
		assertEquals("商家已接单", ((TextView) page.findViewById(R.id.notification_message)).getText().toString());
		page.findViewById(R.id.notification_btn).performClick();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(MyOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("5", order.getStringExtra("orderId"));
		assertTrue(order.getBooleanExtra("isOtherPay", false));
	}

	@Test
	public void theRowDotsAreHiddenUntilAPushOfTheirType() throws Exception {
		Backend.start();
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(main());
		// All four row dots start hidden, and a QUEUE message lights only the first one, the queue
		// row.
		int[] dots = {R.id.my_info_queue_new_message, R.id.my_info_order_new_message,
				R.id.my_info_account_new_message, R.id.my_info_lottery_new_message};
		for (int dot : dots) {
			assertEquals(View.GONE, info.findViewById(dot).getVisibility());
		}
		push("{\"user_id\":\"" + AppUtils.getUserId() + "\",\"title\":\"排号提醒\",\"message\":\"快到您了\",\"msg_type\":\"QUEUE\"}");
		for (int dot : dots) {
			assertEquals(dot == dots[0] ? View.VISIBLE : View.GONE, info.findViewById(dot).getVisibility());
		}
	}

	@Test
	public void aClickedPushNotificationOpensTheMessage() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		// A notification-click broadcast carries title and description extras and opens the
		// message screen from the application. Without order data, the order button stays hidden.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra("title", "系统通知").putExtra("description", "欢迎使用"));
		// The condition is already true, so the return value is ignored.
		Backend.idleUntil(() -> true);
		Intent open = shadowOf(app).getNextStartedActivity();
		NotificationMessageActivity page = Robolectric.buildActivity(NotificationMessageActivity.class, open).setup().get();
		assertEquals("欢迎使用", ((TextView) page.findViewById(R.id.notification_message)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.notification_btn).getVisibility());
	}

	@Test
	public void aMessageForAnotherUserIsDropped() throws Exception {
		Backend.start();
		Backend.logIn();
		MainActivity main = main();
		// This payload is not JSON and names user 999. In both respects it must lead to no dot and
		// no notification.
		push("<msg><user_id>999</user_id><title>t</title><message>m</message></msg>");
		assertEquals(View.GONE, main.newMessageDot.getVisibility());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	private static MainActivity main() {
		// Saving a city first gives the home tab a city to load.
		AppUtils.setLastCityInfo("武汉市");
		AppUtils.setLastCityCode("420100");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends the broadcast the push service sends for a pass-through message. */
	private static void push(String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits the broadcast to this app's receivers. The idleUntil call
		// that follows runs before the caller's assertions.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra("message", message));
		Backend.idleUntil(() -> true);
	}
}

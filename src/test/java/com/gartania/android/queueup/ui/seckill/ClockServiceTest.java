package com.gartania.android.queueup.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.service.SeckillClockService;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {
	private ServiceController<ClockService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Lets the coming seckill start in the given seconds, so that its reminder is due a few seconds
	 * later; the list is loaded once before, so that the time left is not spent on loading classes.
	 */
	static void startsIn(BackendServer server, int seconds) throws Exception {
		clockButton(SeckillListActivityTest.open(1));
		JsonObject start = new JsonObject();
		start.addProperty("time", System.currentTimeMillis() + seconds * 1000L);
		server.data().getAsJsonArray("seckills").get(1).getAsJsonObject().add("startTime", start);
	}

	static int clockRows() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SeckillClockProvider.CONTENT_URI, null, null,
				new String[] {AppUtils.getUserId()}, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static boolean reminderShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null;
	}

	/** Sets or cancels the reminder of the coming item with its button on the "starting soon" page. */
	static TextView clockButton(SeckillListActivity a) throws Exception {
		ListView soon = (ListView) a.findViewById(R.id.seckill_soonbuy_xlistview);
		assertTrue(Backend.idleUntil(() -> soon.getAdapter().getCount() == 3));
		return (TextView) soon.getAdapter().getView(1, null, soon).findViewById(R.id.seckill_list_item_buy);
	}

	@Test
	public void aReminderIsStoredAndRaisedWithTheProductName() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 64);
		service = Robolectric.buildService(ClockService.class).create();
		SeckillListActivity a = SeckillListActivityTest.open(1);
		TextView button = clockButton(a);
		assertEquals("设置闹钟", button.getText().toString());
		button.performClick();
		assertTrue(Backend.idleUntil(() -> "已有1人设置闹钟,将在开始一分钟前提醒!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, clockRows());
		assertEquals(1, server.data().getAsJsonArray("seckillClocks").size());

		assertTrue(Backend.idleUntil(() -> reminderShown()));
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertEquals("您设置的毛肚半价秒杀秒杀即将开始!", ((TextView) reminder.findViewById(R.id.dialog_title)).getText().toString());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals("您设置的毛肚半价秒杀秒杀即将开始!", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
		assertTrue(Backend.idleUntil(() -> clockRows() == 0));

		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(List.of(other));
		reminder.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(SeckillListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!reminder.isShowing());
	}

	@Test
	public void restartFromAReminderGoesThroughWelcomePage() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 63);
		service = Robolectric.buildService(ClockService.class).create();
		clockButton(SeckillListActivityTest.open(1)).performClick();
		assertTrue(Backend.idleUntil(() -> reminderShown()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals(WelcomePage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelClearsTheReminderAndNothingIsRaised() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 65);
		service = Robolectric.buildService(ClockService.class).create();
		SeckillListActivity a = SeckillListActivityTest.open(1);
		clockButton(a).performClick();
		assertTrue(Backend.idleUntil(() -> clockRows() == 1));
		TextView button = clockButton(a);
		assertEquals("取消闹钟", button.getText().toString());
		button.performClick();
		assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, clockRows());
		assertTrue(!Backend.idleUntil(() -> reminderShown()));
	}

	@Test
	public void seckillClockServiceRaisesTheStoredReminderAfterLogin() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 64);
		clockButton(SeckillListActivityTest.open(1)).performClick();
		assertTrue(Backend.idleUntil(() -> clockRows() == 1));
		Backend.logIn();
		Application app = RuntimeEnvironment.getApplication();
		Intent[] start = new Intent[1];
		assertTrue(Backend.idleUntil(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent() != null && SeckillClockService.class.getName().equals(i.getComponent().getClassName())) {
					start[0] = i;
				}
			}
			return start[0] != null;
		}));
		Robolectric.buildService(SeckillClockService.class, start[0]).create().startCommand(0, 1);
		assertTrue(Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "好吃佬秒杀提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您设置的毛肚半价秒杀秒杀即将开始!", shadowOf(reminder).getMessage().toString());
		reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Backend.idleUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && SeckillListActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}
}

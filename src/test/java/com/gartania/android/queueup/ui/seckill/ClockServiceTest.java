/*
 * Robolectric tests for seckill reminders. A logged-in user sets a reminder with the button on
 * SeckillListActivity's starting-soon list, which stores a row for the user in
 * SeckillClockProvider and an entry in the server's seckillClocks. ClockService, created in each
 * test and kept in the field service, raises a dialog and a notification as the start nears and
 * removes the row. Its confirm button opens SeckillListActivity or WelcomePage, depending on which
 * activity the system reports on top. Start times are set against the real clock with startsIn, so
 * the waits run in real time. The last test also starts SeckillClockService from the intent a
 * later login starts and checks its own reminder dialogs.
 */
package com.gartania.android.queueup.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.gartania.android.queueup.activity.MainActivity;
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

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {
	/**
	 * Created by the tests that need it and destroyed after each test; left null otherwise.
	 */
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
		// For example, 64 seconds sets startTime to now plus 64000 ms on seckill index 1; with the
		// reminder one minute ahead, it falls due about 4 seconds later.
		start.addProperty("time", System.currentTimeMillis() + seconds * 1000L);
		server.data().getAsJsonArray("seckills").get(1).getAsJsonObject().add("startTime", start);
	}

	static int clockRows() {
		// The user id is passed as a selection argument, so only the logged-in user's rows are
		// counted; the cursor is closed before returning.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SeckillClockProvider.CONTENT_URI, null, null,
				new String[] {AppUtils.getUserId()}, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static boolean reminderShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog_title check tells ClockService's own dialog apart from other dialogs.
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null;
	}

	/** Sets or cancels the reminder of the coming item with its button on the "starting soon" page. */
	static TextView clockButton(SeckillListActivity a) throws Exception {
		// Row 1 of 3: a header, the single coming item and a footer.
		return clockButton(a, 1, 3);
	}

	/** The button of the given row, once the "starting soon" list shows the given rows (its items, a header and a footer). */
	static TextView clockButton(SeckillListActivity a, int row, int rows) throws Exception {
		ListView soon = (ListView) a.findViewById(R.id.seckill_soonbuy_xlistview);
		assertTrue(Backend.idleUntil(() -> soon.getAdapter().getCount() == rows));
		return (TextView) soon.getAdapter().getView(row, null, soon).findViewById(R.id.seckill_list_item_buy);
	}

	/** How often ClockService's reminder dialog was shown. */
	private long reminders() {
		// Counts shown dialogs that are the service's dialog object itself, so each showing of
		// that one reused dialog counts once.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d == service.get().dialog).count();
	}

	/** What SeckillClockService's reminder dialogs said. */
	private static List<String> seckillClockReminders() {
		List<String> texts = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Selects SeckillClockService's dialogs by their title text.
			if (d instanceof AlertDialog && "好吃佬秒杀提醒".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				texts.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		return texts;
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
		// The toast reports one user with a reminder set, and the reminder is stored both locally
		// and on the server.
		assertTrue(Backend.idleUntil(() -> "已有1人设置闹钟,将在开始一分钟前提醒!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, clockRows());
		assertEquals(1, server.data().getAsJsonArray("seckillClocks").size());

		assertTrue(Backend.idleUntil(() -> reminderShown()));
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertEquals("您设置的毛肚半价秒杀秒杀即将开始!", ((TextView) reminder.findViewById(R.id.dialog_title)).getText().toString());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals("您设置的毛肚半价秒杀秒杀即将开始!", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
		// The local row is removed once the reminder has been raised.
		assertTrue(Backend.idleUntil(() -> clockRows() == 0));

		Application app = RuntimeEnvironment.getApplication();
		// With MainActivity on top, confirm starts SeckillListActivity and closes the dialog; with
		// SeckillListActivity already on top, confirm starts nothing.
		onTop(new ComponentName(app, MainActivity.class));
		reminder.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(SeckillListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!reminder.isShowing());
		onTop(new ComponentName(app, SeckillListActivity.class));
		reminder.findViewById(R.id.dialog_confirm).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The activity the system reports at the top of the most recent task. */
	private static void onTop(ComponentName activity) {
		// Fakes the task list with one task whose top activity is the given component.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	@Test
	public void withAnotherAppInFrontTheReminderRestartsThroughWelcomePage() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 63);
		service = Robolectric.buildService(ClockService.class).create();
		clockButton(SeckillListActivityTest.open(1)).performClick();
		assertTrue(Backend.idleUntil(() -> reminderShown()));
		// An activity of another package on top makes confirm start WelcomePage instead.
		onTop(new ComponentName("com.example.other", "com.example.other.Main"));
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
		// The button reads the cancel text after the reminder is set; cancelling removes the row
		// at once.
		TextView button = clockButton(a);
		assertEquals("取消闹钟", button.getText().toString());
		button.performClick();
		assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, clockRows());
		// idleUntil returns false here: no reminder appears during the wait.
		assertTrue(!Backend.idleUntil(() -> reminderShown()));
	}

	/**
	 * Two reminders two seconds apart, raised by ClockService and by SeckillClockService, which the
	 * next login starts (a moment later here, so that ClockService has deleted each row by then):
	 * each service raises each reminder once, naming its product.
	 */
	@Test
	public void twoRemindersAreEachRaisedOnceNamingTheirProduct() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		startsIn(server, 70);
		// The added item starts at 68 seconds, before the first at 70, so its reminder comes
		// first; the list then has four rows with the header and footer.
		SeckillListActivityTest.addComing(server, 3, "豆皮半价秒杀", 68);
		service = Robolectric.buildService(ClockService.class).create();
		SeckillListActivity a = SeckillListActivityTest.open(1);
		clockButton(a, 1, 4).performClick();
		assertTrue(Backend.idleUntil(() -> clockRows() == 1));
		clockButton(a, 2, 4).performClick();
		assertTrue(Backend.idleUntil(() -> clockRows() == 2));
		Application app = RuntimeEnvironment.getApplication();
		// Clears earlier started services so the wait below finds the ones this login starts.
		shadowOf(app).clearStartedServices();
		Backend.logIn();
		Intent[] start = new Intent[1];
		assertTrue(Backend.idleUntil(() -> {
			// Drains every started service and keeps the SeckillClockService intent.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent() != null && SeckillClockService.class.getName().equals(i.getComponent().getClassName())) {
					start[0] = i;
				}
			}
			return start[0] != null;
		}));
		Thread.sleep(300);
		// Builds SeckillClockService from the login's intent and delivers one start command with
		// flags 0 and start id 1.
		Robolectric.buildService(SeckillClockService.class, start[0]).create().startCommand(0, 1);

		String first = "您设置的豆皮半价秒杀秒杀即将开始!", second = "您设置的毛肚半价秒杀秒杀即将开始!";
		assertTrue(Backend.idleUntil(() -> reminders() == 1));
		// ClockService reuses one dialog, so the same title view shows the first product and later
		// the second.
		TextView text = (TextView) service.get().dialog.findViewById(R.id.dialog_title);
		assertEquals(first, text.getText().toString());
		assertTrue(Backend.idleUntil(() -> reminders() == 2));
		assertEquals(second, text.getText().toString());
		assertTrue(Backend.idleUntil(() -> seckillClockReminders().size() == 2));
		assertEquals(2, reminders());
		// SeckillClockService raises both reminders in the same order as ClockService.
		assertEquals(List.of(first, second), seckillClockReminders());
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains started activities until the positive button's SeckillListActivity appears.
		assertTrue(Backend.idleUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && SeckillListActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}
}

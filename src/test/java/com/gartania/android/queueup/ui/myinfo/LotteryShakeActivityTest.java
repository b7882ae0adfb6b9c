/*
 * Tests LotteryShakeActivity, which draws a prize when the accelerometer reports a shake. The
 * activity is opened either from MyInfo's lottery row or on its own. Before the first draw, each
 * test edits the server's lotteries, lotteryWinners and user lotteryChances. After a draw it
 * checks both the screen and that server data. A draw is triggered by sending two sensor events
 * through the application's shadowed SensorManager.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.VerticalScrollTextView;
import com.gartania.android.queueup.util.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryShakeActivityTest {
	private Sensor accelerometer;

	/**
	 * Runs before each test so that the activity finds an accelerometer in the SensorManager when
	 * it is set up; without one, shake() would reach no listener.
	 */
	@Before
	public void device() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
	}

	/** From MyInfo: chances, winners and notice show; a shake draws at the stand-in, which takes a chance. */
	@Test
	public void shakeDrawsAPrize() throws Exception {
		BackendServer server = Backend.start();
		JsonArray prizes = server.data().getAsJsonArray("lotteries");
		// Only the first lotteries entry remains, so the draw must land on that prize.
		prizes.remove(1);
		JsonObject winner = new JsonObject();
		winner.addProperty("mobileNbr", "139****0002");
		winner.addProperty("lotteryName", "奶茶一杯");
		winner.addProperty("lotteryTime", "2026-01-01 12:00");
		// The winners list is replaced with one known row, so the first line of the scrolling
		// winners view can be predicted.
		server.data().add("lotteryWinners", new JsonArray());
		server.data().getAsJsonArray("lotteryWinners").add(winner);
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_lotteryRL).performClick();
		LotteryShakeActivity lottery = Robolectric.buildActivity(LotteryShakeActivity.class, MyInfoActivityTest.next()).setup().get();
		// The chance count, the notice and the winners list each fill in after the server answers,
		// so the test waits for all three together.
		assertTrue(Backend.idleUntil(() -> "剩余抽奖机会：3次".equals(MyInfoActivityTest.text(lottery, R.id.lottery_top_chance_num))
				&& !MyInfoActivityTest.text(lottery, R.id.lottery_notice).isEmpty()
				&& ((VerticalScrollTextView) lottery.findViewById(R.id.lottery_winning_result)).getList() != null));
		assertEquals("每位用户每天有三次抽奖机会，奖品以实际发放为准。", MyInfoActivityTest.text(lottery, R.id.lottery_notice));
		// Each winners row joins phone, prize name and time with six spaces.
		assertEquals("139****0002      奶茶一杯      2026-01-01 12:00",
				((VerticalScrollTextView) lottery.findViewById(R.id.lottery_winning_result)).getList().get(0));

		shake();
		assertTrue(Backend.idleUntil(() -> "剩余抽奖机会：2次".equals(MyInfoActivityTest.text(lottery, R.id.lottery_top_chance_num))));
		// The result text is the prize name followed by the had_bonus string on a new line.
		assertEquals("恭喜抽中热干面一份\n" + lottery.getString(R.string.had_bonus), MyInfoActivityTest.text(lottery, R.id.lottery_result));
		JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
		// One draw uses one chance on the server: 3 becomes 2.
		assertEquals(2, user.get("lotteryChances").getAsInt());
		JsonArray winners = server.data().getAsJsonArray("lotteryWinners");
		assertEquals("热干面一份", winners.get(winners.size() - 1).getAsJsonObject().get("lotteryName").getAsString());
	}

	@Test
	public void aDrawOfNoPrizeIsNotShownAsAWin() throws Exception {
		BackendServer server = Backend.start();
		// Removing the first entry leaves only the no-prize entry, so the draw finds nothing.
		server.data().getAsJsonArray("lotteries").remove(0);
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_lotteryRL).performClick();
		LotteryShakeActivity lottery = Robolectric.buildActivity(LotteryShakeActivity.class, MyInfoActivityTest.next()).setup().get();
		assertTrue(Backend.idleUntil(() -> "剩余抽奖机会：3次".equals(MyInfoActivityTest.text(lottery, R.id.lottery_top_chance_num))));
		shake();
		// A no-prize draw shows the no_lottery_chance toast and leaves the result text empty.
		assertTrue(Backend.idleUntil(() -> lottery.getString(R.string.no_lottery_chance).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", MyInfoActivityTest.text(lottery, R.id.lottery_result));
		// The chance is still used up (3 to 2), but no winner row is added.
		assertEquals(2, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("lotteryChances").getAsInt());
		// lotteryWinners may not exist in the data at all, and a missing array counts as zero
		// rows.
		assertEquals(0, server.data().has("lotteryWinners") ? server.data().getAsJsonArray("lotteryWinners").size() : 0);
	}

	@Test
	public void withNoChanceLeftAShakeDrawsNothing() throws Exception {
		BackendServer server = Backend.start();
		JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
		// Set before logIn, so the logged-in user starts with no chances.
		user.addProperty("lotteryChances", 0);
		Backend.logIn();
		LotteryShakeActivity lottery = Robolectric.buildActivity(LotteryShakeActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> "剩余抽奖机会：0次".equals(MyInfoActivityTest.text(lottery, R.id.lottery_top_chance_num))));
		shake();
		assertTrue(Backend.idleUntil(() -> lottery.getString(R.string.no_lottery_chance).equals(ShadowToast.getTextOfLatestToast())));
		// A shake with zero chances leaves the count at 0 instead of taking it below zero.
		assertEquals(0, user.get("lotteryChances").getAsInt());
		assertEquals(0, server.data().has("lotteryWinners") ? server.data().getAsJsonArray("lotteryWinners").size() : 0);
	}

	@Test
	public void rulesOpenTheRulePage() throws Exception {
		Backend.start();
		Backend.logIn();
		LotteryShakeActivity lottery = Robolectric.buildActivity(LotteryShakeActivity.class).setup().get();
		lottery.findViewById(R.id.lottery_rule).performClick();
		LotteryRuleActivity rule = Robolectric.buildActivity(LotteryRuleActivity.class,
				shadowOf(lottery).getNextStartedActivity()).setup().get();
		assertEquals("抽奖规则", MyInfoActivityTest.text(rule, R.id.header_title_show));
		// The rule page's WebView must load CJ_PHONE_URL.
		assertEquals(AppConstants.CJ_PHONE_URL,
				shadowOf((WebView) rule.findViewById(R.id.lottery_rule_webview)).getLastLoadedUrl());
	}

	/** Two accelerometer readings far apart, as a shake gives. */
	private void shake() throws InterruptedException {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, 0, 0}).build());
		// The 100 ms pause separates the two readings in time, as two real samples would be.
		Thread.sleep(100);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {100, 100, 100}).build());
	}

	/**
	 * Returns the application's SensorManager, the same one the activity gets, so events sent
	 * through its shadow reach the activity's listener.
	 */
	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}

package com.gartania.android.queueup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.ui.queue.QueueActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.alipay.android.app.sdk.AliPay;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.payplugin.core.PayPlugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Starts a fresh backend stand-in for a test and points the app's HTTP client at it through the
 * JVM's proxy settings; waits on the main looper for the replies.
 */
public final class Backend {
	private static BackendServer server;

	private Backend() {
	}

	public static synchronized BackendServer start() throws Exception {
		if (server != null) {
			server.stop();
		}
		dropLateReplies();
		server = BackendServer.start(0);
		freshApp();
		AppConstants.initialized = AppConstants.orderSubmitted = AppConstants.keepLogin = QueueActivity.queueChanged = false;
		AliPay.setPaidForTest(false);
		PayPlugin.setPaidForTest(false);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Waits for earlier tests' requests to end and drops their replies, which would act on this test's app. */
	private static void dropLateReplies() throws InterruptedException {
		awaitWorkers();
		List<Message> late = new ArrayList<>();
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(HttpHandler.class.getName())) {
				late.add(m);
			}
		}
		late.forEach(m -> m.getTarget().removeCallbacks(m.getCallback()));
	}

	/** Waits for the requests in flight to end, so that a stand-in stopped next does not cut one off. */
	public static void awaitWorkers() throws InterruptedException {
		ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		for (long end = System.currentTimeMillis() + 10000; http.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
	}

	/**
	 * Stops an ended test's stand-in and lets its requests end before Robolectric clears the main looper for the next test;
	 * forgets the loading dialog an ended test left showing, whose dismissal would remove a barrier that the cleared looper no longer holds.
	 */
	public static final class AwaitWorkers implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			try {
				synchronized (Backend.class) {
					if (server != null) {
						server.stop();
						server = null;
					}
				}
				awaitWorkers();
				ReflectionHelpers.setStaticField(LoadingDialog.class, "dialog", null);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Logs the seed user in through LoginActivity, as a user does; returns the screen. */
	public static LoginActivity logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
		login.findViewById(R.id.login_login_submit_btn).performClick();
		if (!idleUntil(AppUtils::isLoggedIn)) {
			throw new AssertionError("login failed");
		}
		return login;
	}

	/** Feeds the location stand-in: Android's last known position, which Geocoder names as the city. */
	public static void locate(String city) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, city);
		Geocoder geocoder = ReflectionHelpers.getField(((QueueApplication) app).locationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
	}

	/** Points AppUtils' statics, which the sandbox keeps from an earlier test, at this test's application. */
	public static void freshApp() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(AppUtils.class, "appContext", app);
		ReflectionHelpers.setStaticField(AppUtils.class, "prefs", PreferenceManager.getDefaultSharedPreferences(app));
		AppUtils.locationReady = false;
	}

	/** The texts a view and its children show, each followed by "|". */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** Runs the main looper, letting time pass, until done holds or ten seconds have gone by. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}

package com.gartania.android.queueup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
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
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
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

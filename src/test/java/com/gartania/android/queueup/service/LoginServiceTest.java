/*
 * Checks that creating LoginService logs the remembered user in through the backend, and that a
 * login the backend refuses leaves AppUtils reporting logged out. Backend.logIn sets up the
 * remembered user before each service is created.
 */
package com.gartania.android.queueup.service;

import static org.junit.Assert.assertTrue;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	@Test
	public void theRememberedUserIsLoggedInAtStart() throws Exception {
		Backend.start();
		Backend.logIn();
		// Cleared first so that the wait below can only pass if the service sets the flag again.
		AppUtils.setLoggedIn(false);
		Robolectric.buildService(LoginService.class).create();
		assertTrue(Backend.idleUntil(AppUtils::isLoggedIn));
	}

	@Test
	public void aRefusedLoginIsRecordedAsLoggedOut() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// Changes the first stored user's password so the remembered credentials no longer match.
		server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "changed");
		Robolectric.buildService(LoginService.class).create();
		assertTrue(Backend.idleUntil(() -> !AppUtils.isLoggedIn()));
	}
}

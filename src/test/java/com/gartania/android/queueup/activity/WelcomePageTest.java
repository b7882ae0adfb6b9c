/*
 * The splash screen's start-up path is tested against the local backend. The tests cover the
 * config values it stores, the services it starts, the next screen it chooses, the update dialog
 * with its download, check and install, and the no-network popup. offerUpdate raises the server
 * version to 1.1 with a given force flag, mounts storage and waits for the dialog. networkPopup
 * advances the main looper and then searches the window views for a shown popup with a confirm
 * button.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.service.LoginService;
import com.gartania.android.queueup.ui.seckill.ClockService;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
	@Test
	public void startSendsTheStartupRequestsAndOpensFirstChooseCity() throws Exception {
		Backend.start();
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertTrue(Backend.idleUntil(page::isFinishing));
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService takes services in start order, so ClockService must have been
		// started before LoginService.
		assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(FirstChooseCityActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppUtils.getMerchantConfig().contains("MERCHANT_TYPE"));
		assertTrue(AppUtils.getFeeConfig().contains("20元以下"));
		// These three values are fetched from the backend during start-up and kept by AppUtils.
		assertEquals("http://www.app-host.example/register-protocol.htm", AppUtils.getUserRegisterProtocol());
	}

	@Test
	public void aSavedCityGoesStraightToMain() throws Exception {
		Backend.start();
		// With a saved city the splash skips FirstChooseCityActivity and opens MainActivity.
		AppUtils.setLastCityInfo("武汉市");
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertTrue(Backend.idleUntil(page::isFinishing));
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsTheApkChecksItAndHandsItToTheInstaller() throws Exception {
		WelcomePage page = offerUpdate("N");
		TextView remark = ShadowDialog.getLatestDialog().findViewById(R.id.new_version_remark);
		assertEquals("版本：1.1\n更新内容：\n修复已知问题\n优化排队体验", remark.getText().toString());
		String apk = AppConstants.DOWNLOAD_DIR + "haochilao1.1.apk";
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The installed package and the archive at the apk path are given the same signature, so a
		// comparison between them before installing finds a match.
		Signature[] signatures = {new Signature("0a0b")};
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = signatures;
		shadowOf(pm).setPackageArchiveInfo(apk, archive);

		ShadowDialog.getLatestDialog().findViewById(R.id.new_version_upload).performClick();
		assertTrue(Backend.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Only the path of the data URI is compared, not its scheme.
		assertEquals(new File(apk).getPath(), install.getData().getPath());
	}

	@Test
	public void aDownloadWithTheWrongMd5IsRefused() throws Exception {
		WelcomePage page = offerUpdate("N");
		File apk = new File(AppConstants.DOWNLOAD_DIR + "haochilao1.1.apk");
		apk.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(apk)) {
			// Six bytes of text cannot match the expected MD5, so the download must be refused.
			out.write("broken".getBytes());
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.new_version_upload).performClick();
		String damaged = page.getString(R.string.file_damage);
		assertTrue(Backend.idleUntil(() -> damaged.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(apk.exists());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void cancellingAnOptionalUpdateGoesOnOnce() throws Exception {
		WelcomePage page = offerUpdate("N");
		ShadowDialog.getLatestDialog().findViewById(R.id.new_version_cancel).performClick();
		assertTrue(Backend.idleUntil(page::isFinishing));
		// Idling and sleeping about half a second gives a delayed second navigation time to happen
		// before the queue is checked.
		for (int i = 0; i < 10; i++) {
			Backend.idleUntil(() -> true);
			Thread.sleep(50);
		}
		assertEquals(FirstChooseCityActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// An empty queue after the first intent proves the cancel led on exactly once.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aForcedUpdateHasNoCancelAndClosingItLeaves() throws Exception {
		WelcomePage page = offerUpdate("Y");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Forced flag "Y" hides the cancel button, so dismissing the dialog is the only way out.
		assertEquals(View.GONE, dialog.findViewById(R.id.new_version_cancel).getVisibility());
		dialog.dismiss();
		// The boolean is ignored here, and the next line asserts the outcome.
		Backend.idleUntil(page::isFinishing);
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkItAsksToOpenTheSettings() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the page treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		View popup = networkPopup();
		assertEquals("当前无网络，是否设置？", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
		popup.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		assertTrue(page.isFinishing());
		// The first started service is discarded, and the null that follows shows no second one
		// was started.
		shadowOf(app).getNextStartedService();
		assertNull(shadowOf(app).getNextStartedService());

		// The first popup must be dismissed, because networkPopup returns the first shown match
		// and would otherwise find the old page's popup again.
		page.dialogHelper.dismiss();
		WelcomePage second = Robolectric.buildActivity(WelcomePage.class).setup().get();
		networkPopup().findViewById(R.id.dialog_cancle).performClick();
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	private static View networkPopup() throws Exception {
		// Advancing the main looper by 1100 ms runs anything the page posted to run within that
		// time, such as showing the popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// isShown skips dialogs that were dismissed but whose views are still listed.
			if (root.findViewById(R.id.dialog_confirm) != null && root.isShown()) {
				return root;
			}
		}
		throw new AssertionError("no dialog");
	}

	private static WelcomePage offerUpdate(String forced) throws Exception {
		BackendServer server = Backend.start();
		server.data().getAsJsonObject("version").addProperty("applicationVersionCode", "1.1");
		server.data().getAsJsonObject("version").addProperty("forceUpdateFlag", forced);
		// Mounted storage lets a later click on the download button go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// Any dialog ends the wait, and the callers read it back through getLatestDialog.
		assertTrue(Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		return page;
	}
}

/*
 * Robolectric tests drive the settings screen's list rows against the local backend that
 * Backend.start() brings up. newer mounts external storage and raises the server's version record
 * to "1.1", so that the first row finds an update. checkVersion clicks that row, waits for the
 * update dialog and returns the dialog's root view, which the tests use to press its buttons. The
 * download tests then idle the backend until either an install intent or the damage toast appears.
 * apk() names the downloaded file for both the app and the assertions.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/** The version row asks the splash's question (BUS1014): the newer version's dialog, download, MD5 check, install. */
	@Test
	public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		newer(Backend.start());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View dialog = checkVersion(settings);
		assertEquals("版本：1.1\n更新内容：\n修复已知问题\n优化排队体验",
				((TextView) dialog.findViewById(R.id.new_version_remark)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.new_version_cancel).getVisibility());
		// Removing any file left by an earlier test makes the click start a fresh download instead
		// of checking an existing file.
		apk().delete();
		dialog.findViewById(R.id.new_version_upload).performClick();
		assertTrue(Backend.idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null));
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk().getPath(), install.getDataString());
	}

	/** An apk already there in full (the stand-in answers 416) is checked too; a damaged one is refused and deleted. */
	@Test
	public void aDamagedApkIsRefused() throws Exception {
		newer(Backend.start());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View dialog = checkVersion(settings);
		apk().getParentFile().mkdirs();
		// 4096 zero bytes cannot carry the expected checksum, so this file must fail the check.
		Files.write(apk().toPath(), new byte[4096]);
		dialog.findViewById(R.id.new_version_upload).performClick();
		assertTrue(Backend.idleUntil(() -> settings.getString(R.string.file_damage).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(apk().exists());
		assertEquals(settings.getString(R.string.again_download),
				((TextView) dialog.findViewById(R.id.new_version_upload)).getText().toString());
		// Null shows that no installer was launched for the refused file.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void upToDateAndIntroduction() throws Exception {
		Backend.start();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.setting_listview);
		// Row 0 is the version check and row 1 opens the introduction. The version record is left
		// unchanged here, so the check reports that the app is up to date.
		shadowOf(rows).performItemClick(0);
		assertTrue(Backend.idleUntil(() -> "已经是最新版本了!".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(rows).performItemClick(1);
		assertEquals(ApplicationIntroductionActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnSdCardTheDownloadCanBeTriedAgain() throws Exception {
		newer(Backend.start());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View dialog = checkVersion(settings);
		// Storage is unmounted only after the dialog is up, so only the download step sees the
		// missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		dialog.findViewById(R.id.new_version_upload).performClick();
		assertEquals(settings.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		// The button stays enabled after the refusal, so the user can press it again once storage
		// is back.
		assertTrue(dialog.findViewById(R.id.new_version_upload).isEnabled());
	}

	private static void newer(BackendServer server) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This edits the data of the server just returned, so it must run after Backend.start().
		// The version code is stored as a string.
		server.data().getAsJsonObject("version").addProperty("applicationVersionCode", "1.1");
	}

	private static File apk() {
		// The name joins the download directory, a fixed prefix and version 1.1. The app's own
		// file must have this exact name, or the delete and write above would miss it.
		return new File(AppConstants.DOWNLOAD_DIR + "haochilao1.1.apk");
	}

	private static View checkVersion(SettingActivity settings) throws Exception {
		shadowOf((ListView) settings.findViewById(R.id.setting_listview)).performItemClick(0);
		// Requiring the remark view means only the update dialog ends the wait, not an earlier
		// dialog that happens to be the latest.
		assertTrue(Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.new_version_remark) != null));
		Dialog d = ShadowDialog.getLatestDialog();
		// getRootView lifts from the remark text to the dialog's whole tree, so the cancel and
		// upload buttons can be found from it.
		return d.findViewById(R.id.new_version_remark).getRootView();
	}
}

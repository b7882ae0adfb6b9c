/*
 * Opens the introduction page as a user does, from the second row of the settings list. The test
 * checks that the description and version show, that a share text carrying a userId loads, and
 * that the header button starts a chooser wrapping ACTION_SEND with that text.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApplicationIntroductionActivityTest {
	@Test
	public void settingsIntroductionShowsTheDescriptionAndSharesTheApp() throws Exception {
		Backend.start();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.setting_listview);
		// Row 1 is the introduction entry; the intent it starts is then used to build the page.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		ApplicationIntroductionActivity page = Robolectric.buildActivity(ApplicationIntroductionActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		TextView desc = page.findViewById(R.id.application_desc);
		assertTrue(Backend.idleUntil(() -> desc.getText().toString().startsWith("好吃佬帮您")));
		assertEquals("版本号：1.0", ((TextView) page.findViewById(R.id.application_version)).getText().toString());
		// shareText is a private field read by reflection; waiting until it holds "userId=" makes
		// sure the click below shares the loaded text.
		assertTrue(Backend.idleUntil(() -> ReflectionHelpers.<String>getField(page, "shareText").contains("userId=")));

		page.findViewById(R.id.header_title_searchLL).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The chooser carries the actual send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用好吃佬排队点菜，推荐给你：http://www.app-host.example/share.htm?userId="));
	}
}

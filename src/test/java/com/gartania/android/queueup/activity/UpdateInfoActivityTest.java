/*
 * Profile editing is tested against the local backend after Backend.logIn. The profile screen
 * starts UpdateInfoUserNameActivity for a result, and the flag extra picks what that screen edits.
 * open builds the edit screen from the intent started for a result. save presses the header title,
 * which acts as the save button, waits for the screen to finish and passes its result code back to
 * the profile. user reads the first user record in the server data, so each assertion checks what
 * reached the backend and not only what the screen shows.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivityTest;
import com.gartania.android.queueup.ui.updateinfo.UpdateInfoUserNameActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoActivityTest {
	/** From MyInfo: the profile shows the user; name and sex are changed at the stand-in and shown. */
	@Test
	public void changeNameAndSex() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		// This row starts UpdateInfoActivity, and MyInfoActivityTest.next hands back the started
		// intent.
		info.findViewById(R.id.my_info_layout0).performClick();
		UpdateInfoActivity profile = Robolectric.buildActivity(UpdateInfoActivity.class, MyInfoActivityTest.next()).setup().get();
		assertEquals("张三", LoginActivityTest.text(profile, R.id.updateInfo_username));
		assertEquals("13800000001", LoginActivityTest.text(profile, R.id.updateInfo_phoneNumber));
		assertEquals("男", LoginActivityTest.text(profile, R.id.updateInfo_sex));

		profile.findViewById(R.id.updateInfo_unRL).performClick();
		UpdateInfoUserNameActivity edit = open(profile);
		((EditText) edit.findViewById(R.id.updateInfo_username_un)).setText("李四");
		save(profile, edit);
		assertEquals("李四", user(server).get("userName").getAsString());
		assertEquals("李四", LoginActivityTest.text(profile, R.id.updateInfo_username));

		profile.findViewById(R.id.updateInfo_sexRL).performClick();
		edit = open(profile);
		// Picking the female row is stored on the server as "W" and shown as 女 once the result
		// comes back.
		edit.findViewById(R.id.updateInfo_username_femaleRL).performClick();
		save(profile, edit);
		assertEquals("W", user(server).get("sex").getAsString());
		assertEquals("女", LoginActivityTest.text(profile, R.id.updateInfo_sex));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// Flag "P" opens the password form, while the tests below use "U" with a userName extra
		// for the name form.
		UpdateInfoUserNameActivity edit = Robolectric.buildActivity(UpdateInfoUserNameActivity.class,
				new Intent().putExtra("flag", "P")).setup().get();
		password(edit, "999999", "abcdef");
		// The toast is read straight after the click, without idling the backend, and the screen
		// is not asserted to finish.
		assertEquals(edit.getString(R.string.oldpsd_is_error), ShadowToast.getTextOfLatestToast());
		password(edit, "123456", "abcdef");
		assertTrue(Backend.idleUntil(edit::isFinishing));
		assertEquals("abcdef", user(server).get("password").getAsString());
		// A successful change logs the user out and sends them to MainActivity.
		assertFalse(AppUtils.isLoggedIn());
		assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnchangedNameIsNotSent() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		UpdateInfoUserNameActivity edit = Robolectric.buildActivity(UpdateInfoUserNameActivity.class,
				new Intent().putExtra("flag", "U").putExtra("userName", "张三")).setup().get();
		// The name still equals the "张三" extra, so saving is refused with a no-change toast.
		edit.findViewById(R.id.header_title_text).performClick();
		assertEquals("你还没有做任何修改!", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.updateInfo_username_un)).setText("");
		edit.findViewById(R.id.header_title_text).performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The server record still holds the first name, so neither click sent an update.
		assertEquals("张三", user(server).get("userName").getAsString());
	}

	private static UpdateInfoUserNameActivity open(UpdateInfoActivity profile) {
		// peek leaves the intent queued, so save can later take it with
		// getNextStartedActivityForResult and pass it to receiveResult.
		Intent intent = shadowOf(profile).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UpdateInfoUserNameActivity.class, intent).setup().get();
	}

	private static void save(UpdateInfoActivity profile, UpdateInfoUserNameActivity edit) throws Exception {
		edit.findViewById(R.id.header_title_text).performClick();
		assertTrue(Backend.idleUntil(edit::isFinishing));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		// receiveResult needs the intent that was started for a result to find its request code.
		// Without this step the profile fields would not refresh, and the text assertions after
		// save would fail.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	private static void password(UpdateInfoUserNameActivity edit, String old, String neu) {
		((EditText) edit.findViewById(R.id.updateInfo_username_oldpsd_edit)).setText(old);
		((EditText) edit.findViewById(R.id.updateInfo_username_newpsd_edit)).setText(neu);
		((EditText) edit.findViewById(R.id.updateInfo_username_confirmpsd_edit)).setText(neu);
		edit.findViewById(R.id.header_title_text).performClick();
	}

	private static JsonObject user(BackendServer server) {
		// Index 0 is the account logged in by Backend.logIn, since its name, 张三, matches what the
		// profile shows.
		return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}
}

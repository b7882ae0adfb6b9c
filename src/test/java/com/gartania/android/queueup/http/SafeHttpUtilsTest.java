/*
 * Exercises SafeHttpUtils against the locally started backend: it posts the config query for the
 * app version, reads the returned message, then downloads the file that reply names. Callback
 * writes each request's outcome into one AtomicReference, either the result or the HttpException,
 * and Backend.idleUntil waits until that reference is non-null. The reference is cleared between
 * the two calls, so the second wait cannot pass on the first reply.
 */
package com.gartania.android.queueup.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.FileMd5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeHttpUtilsTest {
	@Test
	public void postsTheVersionCheckAndDownloadsTheApkItNames() throws Exception {
		Backend.start();
		SafeHttpUtils http = new SafeHttpUtils(RuntimeEnvironment.getApplication());
		AtomicReference<Object> reply = new AtomicReference<>();
		http.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				QueueApplication.requestApi.queryConfigParam("{\"applicationVersionCode\":\"0.1\",\"applicationType\":\"CUST\",\"deviceType\":\"ANDROID\"}"),
				new Callback<String>(reply));
		assertTrue(Backend.idleUntil(() -> reply.get() != null));
		// returnMsg holds JSON text of its own, which is parsed again to read applicationUrl and
		// md5.
		JSONObject version = new JSONObject(AppUtils.jsonStringField((String) reply.get(), "returnMsg"));

		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
		// Without this, idleUntil below would be satisfied at once by the version reply.
		reply.set(null);
		http.download(version.getString("applicationUrl"), apk.getPath(), false, new Callback<File>(reply));
		assertTrue(Backend.idleUntil(() -> reply.get() != null));
		// On failure the reference holds the HttpException instead of a File, so this equality
		// fails.
		assertEquals(apk, reply.get());
		assertTrue(apk.length() > 0);
		// The md5 from the version reply must match the downloaded file, which ties the download
		// to the reply that named it.
		assertTrue(FileMd5.checkFileMd5(apk.getPath(), version.getString("md5")));
	}

	/**
	 * Both outcomes land in the same reference, so the test's wait ends on either success or
	 * failure; a failure is stored as the exception object.
	 */
	private static class Callback<T> extends RequestCallBack<T> {
		private final AtomicReference<Object> reply;

		Callback(AtomicReference<Object> reply) {
			this.reply = reply;
		}

		@Override
		public void onSuccess(ResponseInfo<T> info) {
			reply.set(info.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			reply.set(error);
		}
	}
}

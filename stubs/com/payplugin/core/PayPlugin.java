// Stand-in for BestPay's PayPlugin (billing): no payment service is reachable, so pay() answers, as the plugin's
// screen would on closing, through the activity's onActivityResult on the main thread, that the order was not paid
// (a result code other than RESULT_OK). Only a test may make it answer paid, through setPaidForTest; then, as the
// payment service does, it first sends its notice of the paid order to the order's BACKMERCHANTURL.
package com.payplugin.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class PayPlugin {
	private static final int REQUEST_CODE = 1000;
	private static volatile boolean paidForTest;

	/** For tests only: true makes pay() notify BACKMERCHANTURL that the order was paid and answer RESULT_OK (paid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void pay(Activity activity, Hashtable<String, String> params) {
		Intent data = new Intent().putExtra("ORDERSEQ", params.get("ORDERSEQ"));
		boolean paid = paidForTest;
		new Thread(() -> {
			int resultCode = paid && notifyPaid(params) ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, REQUEST_CODE, resultCode, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
		}).start();
	}

	/** Posts the payment service's notice (ORDERSEQ, ORDERREQTRANSEQ, ORDERAMOUNT, RETNCODE 0000) to BACKMERCHANTURL. */
	private static boolean notifyPaid(Hashtable<String, String> params) {
		StringBuilder form = new StringBuilder("RETNCODE=0000");
		for (String k : new String[] {"ORDERSEQ", "ORDERREQTRANSEQ", "ORDERAMOUNT"}) {
			form.append('&').append(k).append('=').append(URLEncoder.encode(String.valueOf(params.get(k)), StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(params.get("BACKMERCHANTURL")).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return c.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}

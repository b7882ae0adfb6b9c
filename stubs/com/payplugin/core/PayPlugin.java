// Stand-in for BestPay's PayPlugin (billing): no payment service is reachable, so pay() answers, as the plugin's
// screen would on closing, through the activity's onActivityResult on the main thread, that the order was not paid
// (a result code other than RESULT_OK). Only a test may make it answer paid, through setPaidForTest.
package com.payplugin.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class PayPlugin {
	private static final int REQUEST_CODE = 1000;
	private static volatile boolean paidForTest;

	/** For tests only: true makes pay() answer RESULT_OK (paid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void pay(Activity activity, Hashtable<String, String> params) {
		Intent data = new Intent().putExtra("ORDERSEQ", params.get("ORDERSEQ"));
		int resultCode = paidForTest ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER;
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onResult.setAccessible(true);
				onResult.invoke(activity, REQUEST_CODE, resultCode, data);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}

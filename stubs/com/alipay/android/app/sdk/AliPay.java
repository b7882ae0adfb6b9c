// Stand-in for Alipay's AliPay SDK (billing): no payment service is reachable, so pay() answers that the order was not
// paid (resultStatus 4000, the "payment failed" status). Only a test may make it answer paid, through setPaidForTest.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class AliPay {
	private static volatile boolean paidForTest;

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * For tests only: true makes pay() answer 9000 (paid) with the order info, success="true" and a sign as its
	 * result (the sign is a digest of the order info: no Alipay key exists here).
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"&sign_type=\"RSA\"&sign=\"" + digest(orderInfo) + "\"}";
		}
		return "resultStatus={4000};memo={支付未完成};result={}";
	}

	private static String digest(String text) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

// Stand-in for Alipay's AliPay SDK (billing): no payment service is reachable, so pay() answers that the order was not
// paid (resultStatus 4000, the "payment failed" status). Only a test may make it answer paid, through setPaidForTest.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paidForTest;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: true makes pay() answer 9000 (paid), echoing the order info as its result. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={4000};memo={支付未完成};result={}";
	}
}

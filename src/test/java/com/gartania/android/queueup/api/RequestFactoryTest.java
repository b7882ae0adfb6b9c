/*
 * Builds requests through QueueApplication.requestApi and reads back the JSON each builder placed
 * in the form body, comparing every named field with the argument that was passed. sent reads the
 * first body parameter out of RequestParams by reflection and parses its "params" object. open
 * then takes the entry under jsonStr or param, which is either an object, JSON text, or encrypted
 * text that the started BackendServer's private decrypt turns back into JSON. check splits the key
 * list on spaces and pairs each key with the value at the same position. server must be set by
 * Backend.start() before open runs, because decryption is invoked on it.
 */
package com.gartania.android.queueup.api;

import static org.junit.Assert.assertEquals;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Each mended builder sends its arguments under the keys the stand-in reads. */
@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {
	/**
	 * Set at the start of the test. open uses it as the receiver of the reflective decrypt call,
	 * so it must be non-null before any encrypted entry is opened.
	 */
	private BackendServer server;

	@Test
	public void mendedBuildersSendTheirArgumentsUnderTheirKeys() throws Exception {
		// Started before any request is built, so that open has a server to decrypt with.
		server = Backend.start();
		RequestApi api = QueueApplication.requestApi;
		// Values are compared as text, so the long 1L, an Integer 1 and a stored "1" all match.
		// 88.5 in a later call compares as "88.5".
		check(open(api.queryCommentsByCondition("30", 3, 5, 1L, "面很劲道", 2L, 4), "jsonStr"),
				"averageConsume environmentJudge flavourJudge userId judgeDesc merchantId serviceJudge", "30", 3, 5, 1, "面很劲道", 2, 4);
		check(open(api.queryCommentsByRegion(7L, 2L, 1L, "香", 3, 4, 5), "jsonStr"),
				"dishId merchantId userId judgeDesc colorJudge fragrantJudge flavourJudge", 7, 2, 1, "香", 3, 4, 5);
		check(open(api.submitDiscountParam("9", "1", "2026-12-01", "2026-12-31"), "param"),
				"discountId userId effDate expDate", "9", "1", "2026-12-01", "2026-12-31");
		check(open(api.submitSeckillOrder(3L, 100, 1L, 2, "13800000001", "江汉路1号", "5", "13800000002", "张三", "少辣"), "param"),
				"seckillDetailId discountCharge userId productCount mobileNbr address addressId userNbr userName remark",
				3, 100, 1, 2, "13800000001", "江汉路1号", "5", "13800000002", "张三", "少辣");
		check(open(api.submitGroupPurchaseOrder(4L, 1900, "1", 2, "13800000001", 5L, "江汉路1号", "早点送"), "param"),
				"productId discountCharge userId productCount mobileNbr addressId address remark", 4, 1900, "1", 2, "13800000001", 5, "江汉路1号", "早点送");
		check(open(api.submitReservation("1", 2L, 88.5, 8.5, 3), "param"),
				"userId merchantId totalMoney discountMoney transferProfitRate", "1", 2, 88.5, 8.5, 3);
		check(open(api.submitBrandParam(2L, 1L, "ADDRESS", "地址已搬迁"), "param"),
				"merchantId userId correctionType content", 2, 1, "ADDRESS", "地址已搬迁");
		// sent is used directly here because these builders put their fields straight into params
		// instead of nesting them under jsonStr or param.
		check(sent(api.updateUser(1L, "张三", "13800000001", "123456", "abcdef", "4321")),
				"userId userName mobileNbr oldPassword password verificationCode", 1, "张三", "13800000001", "123456", "abcdef", "4321");
		check(sent(api.loginByMobile("13800000001", "pw", "C", "4321", "pc", "pu", "A")),
				"mobileNbr password userType verificationCode pushClientId pushUserId clientType", "13800000001", "pw", "C", "4321", "pc", "pu", "A");
		check(sent(api.queryDictionary("MERCHANT_INFO", "RECEIVED_LEVEL", "77")), "tableName column_name randomNo", "MERCHANT_INFO", "RECEIVED_LEVEL", "77");
		check(sent(api.requestVerificationCode("13800000001", "C", "PAY")), "mobileNbr userType passwordType", "13800000001", "C", "PAY");
		check(open(api.resetPassword("13800000001", "C", "4321", "abcdef", "LOGIN"), "param"),
				"mobileNbr userType verificationCode password passwordType", "13800000001", "C", "4321", "abcdef", "LOGIN");
		check(open(api.registerUser("13800000003", "4321", "abcdef", "C", "F", "pc", "pu", "A", "dev"), "param"),
				"mobileNbr verificationCode password userType sex pushClientId pushUserId clientType developer",
				"13800000003", "4321", "abcdef", "C", "F", "pc", "pu", "A", "dev");
		check(open(api.queryAccountConsume("1", "654321", "111111"), "param"), "accountId oldPassword password", "1", "654321", "111111");
		check(open(api.submitPayOrder("1", "88", "发票", 1.5, "REPAST"), "param"),
				"accountId param invoiceContent serviceCharge orderType", "1", "88", "发票", 1.5, "REPAST");
	}

	/** The params object of the request's form field param. */
	@SuppressWarnings("unchecked")
	private static JSONObject sent(RequestParams request) throws Exception {
		// bodyParams is a private field of RequestParams, so it is read by reflection. Only its
		// first entry is inspected, so a request must put its payload first, under the name param,
		// or the assertEquals below fails.
		Field body = RequestParams.class.getDeclaredField("bodyParams");
		body.setAccessible(true);
		// Each entry is a name/value pair held as a two-element array.
		String[] param = ((List<String[]>) body.get(request)).get(0);
		assertEquals("param", param[0]);
		return new JSONObject(param[1]).getJSONObject("params");
	}

	/** The JSON under key: a nested object, JSON text, or the RSA text the stand-in decrypts. */
	private JSONObject open(RequestParams request, String key) throws Exception {
		// JSONObject.get throws when the key is absent, so a builder that used another key fails
		// here, before any field is compared.
		Object value = sent(request).get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		String text = (String) value;
		// Any text not starting with "{" is taken as encrypted and passed through the server's
		// decrypt before parsing.
		if (!text.startsWith("{")) {
			// decrypt is private on BackendServer, so it needs setAccessible before it can be
			// invoked on the server field.
			Method decrypt = BackendServer.class.getDeclaredMethod("decrypt", String.class);
			decrypt.setAccessible(true);
			text = (String) decrypt.invoke(server, text);
		}
		return new JSONObject(text);
	}

	private static void check(JSONObject sent, String keys, Object... values) throws Exception {
		String[] k = keys.split(" ");
		// Keeps the key list and the values in step; a missing or extra value fails before any
		// field is compared.
		assertEquals(k.length, values.length);
		for (int i = 0; i < k.length; i++) {
			// Both sides go through String.valueOf, so differences in number type don't matter.
			// The key is the assertion message, naming the field that differs.
			assertEquals(k[i], String.valueOf(values[i]), String.valueOf(sent.get(k[i])));
		}
	}
}

package com.gartania.android.queueup.api;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * Builds xUtils RequestParams for server calls. Methods share a name per numeric suffix and differ
 * only in parameter types and order, so the static types of the arguments decide which method a
 * call binds to.
 */
public interface RequestApi {

	public RequestParams buildRequest();

	/**
	 * buildRequest(1, 2, 3L) binds here with no conversion, while Integer, Integer, Long arguments
	 * bind to the boxed three-argument overload. Mixed arguments such as Integer, Integer and 3L
	 * fit both only after conversion, so that call does not compile.
	 */
	public RequestParams buildRequest(int number1, int number2, long id);

	public RequestParams buildRequest(int number1, int number2, String text1, String text2, String text3, String text4);

	public RequestParams buildRequest(int number1, int number2, String text1, String text2, String text3, String text4,
			String text5, String text6, String text7, String text8, String text9, String text10, String text11,
			String text12, long id);

	/**
	 * A primitive long binds here and a Long variable binds to buildRequest(Long id), even when
	 * both hold 5.
	 */
	public RequestParams buildRequest(long id);

	public RequestParams buildRequest(long accountId, long merchantId);

	public RequestParams buildRequest(long id, String text1, String text2, String text3, String text4);

	/**
	 * Boxed parameters accept null. Primitive ones cannot, and a null Long or Integer passed to
	 * them throws NullPointerException on unboxing.
	 */
	public RequestParams buildRequest(Integer currentPage, Integer pageSize, Long accountId);

	public RequestParams buildRequest(Integer number1, Integer number2, Long id, String text);

	public RequestParams buildRequest(Integer number1, Integer number2, Long id, String text1, String text2,
			String text3);

	public RequestParams buildRequest(Integer number1, Integer number2, String text);

	public RequestParams buildRequest(Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest(Integer number1, Integer number2, String text1, String text2, String text3);

	public RequestParams buildRequest(Integer number1, Integer number2, String text1, String text2, String text3,
			String text4, String text5, String text6, String text7, String text8, String text9, String text10);

	public RequestParams buildRequest(Integer number1, Integer number2, String text1, String text2, String text3,
			String text4, String text5, String text6, String text7, String text8, String text9, String text10,
			String text11, String text12);

	public RequestParams buildRequest(Integer number1, Integer number2, String text1, String text2, String text3,
			String text4, String text5, String text6, String text7, String text8, String text9, String text10,
			String text11, String text12, String text13, String text14, String text15);

	public RequestParams buildRequest(Long id);

	/**
	 * id2 and number2 are primitives, so Long or Integer arguments for them are unboxed and must
	 * not be null.
	 */
	public RequestParams buildRequest(Long id1, Integer number1, long id2, int number2, String text1, String text2,
			String text3, String text4, String text5, String text6);

	public RequestParams buildRequest(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest(Long id, Integer number1, Integer number2, String text);

	public RequestParams buildRequest(Long id, Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest(Long id1, Integer number1, String text1, Integer number2, String text2, Long id2,
			String text3, String text4);

	public RequestParams buildRequest(Long id1, Long id2);

	public RequestParams buildRequest(Long id1, Long id2, Long id3, String text);

	public RequestParams buildRequest(Long id1, Long id2, Long id3, String text, Integer number1, Integer number2,
			Integer number3);

	public RequestParams buildRequest(Long id1, Long id2, String text);

	public RequestParams buildRequest(Long id1, Long id2, String text1, String text2);

	/**
	 * buildRequest(String, Long) also exists, so swapping the two arguments still compiles and
	 * calls that method instead.
	 */
	public RequestParams buildRequest(Long id, String text);

	public RequestParams buildRequest(Long id1, String text1, String text2, String text3, long id2);

	public RequestParams buildRequest(Long id, String text1, String text2, String text3, String text4, String text5);

	/**
	 * A bare null here is ambiguous with the Long and JSONObject single-argument overloads, so
	 * cast it to choose one.
	 */
	public RequestParams buildRequest(String sessionId);

	/**
	 * The amounts are primitive double and cannot carry null.
	 */
	public RequestParams buildRequest(String text1, double amount1, String text2, double amount2, String text3,
			String text4, String text5, double amount3, String text6);

	public RequestParams buildRequest(String text1, long id, String text2);

	public RequestParams buildRequest(String text1, long id, String text2, String text3);

	public RequestParams buildRequest(String text1, Integer number1, Integer number2, Long id1, String text2, Long id2,
			Integer number3);

	public RequestParams buildRequest(String text1, Integer number1, Integer number2, String text2);

	public RequestParams buildRequest(String text1, Integer number1, Integer number2, String text2, String text3,
			String text4, String text5);

	public RequestParams buildRequest(String text, Long id);

	/**
	 * The Double and Integer slots take primitive arguments through boxing.
	 */
	public RequestParams buildRequest(String text, Long id, Double amount1, Double amount2, Integer number);

	public RequestParams buildRequest(String text, Long id, Integer number1, Integer number2);

	/**
	 * A call with two bare nulls is ambiguous among the (String, String), (String, Long), (Long,
	 * String) and (Long, Long) overloads.
	 */
	public RequestParams buildRequest(String phoneNum, String passwords);

	/**
	 * Differs from the three-string overload only in the last type, so a null third argument needs
	 * a cast.
	 */
	public RequestParams buildRequest(String text1, String text2, Long id);

	public RequestParams buildRequest(String phoneNum, String codeNum, String reqFlag);

	public RequestParams buildRequest(String text1, String text2, String text3, double amount, String text4);

	public RequestParams buildRequest(String text1, String text2, String text3, double amount1, String text4,
			String text5, double amount2, String text6);

	public RequestParams buildRequest(String text1, String text2, String text3, Integer number1, Integer number2,
			String text4);

	public RequestParams buildRequest(String session, String sex, String img, Long ts);

	public RequestParams buildRequest(String text1, String text2, String text3, String text4);

	public RequestParams buildRequest(String text1, String text2, String text3, String text4, String text5);

	public RequestParams buildRequest(String phoneNum, String passwords, String reqFlag, String codeNum, String txnType,
			String nickName);

	public RequestParams buildRequest(String text1, String text2, String text3, String text4, String text5,
			String text6, String text7);

	public RequestParams buildRequest(String text1, String text2, String text3, String text4, String text5,
			String text6, String text7, Integer number1, Integer number2, String text8);

	public RequestParams buildRequest(String text1, String text2, String text3, String text4, String text5,
			String text6, String text7, String text8, String text9);

	public RequestParams buildRequest(String text1, String text2, String text3, JSONObject json, double amount,
			String text4);

	public RequestParams buildRequest(JSONObject jsonObject);

	/**
	 * The numeric suffixes separate methods whose parameter lists are identical, for example
	 * buildRequest(Long) and buildRequest2(Long) through buildRequest5(Long). Calling the wrong
	 * suffix compiles without complaint.
	 */
	public RequestParams buildRequest2();

	public RequestParams buildRequest2(int number1, int number2, long id);

	/**
	 * As with the unsuffixed pair, buildRequest2(long) and buildRequest2(Long) are separate
	 * methods, selected by argument type.
	 */
	public RequestParams buildRequest2(long id);

	public RequestParams buildRequest2(long id1, long id2);

	public RequestParams buildRequest2(long id, String text1, String text2, String text3, String text4);

	public RequestParams buildRequest2(Integer number1, Integer number2, String text);

	public RequestParams buildRequest2(Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest2(Integer number1, Integer number2, String text1, String text2, String text3,
			String text4, String text5, String text6, String text7, String text8, String text9, String text10,
			String text11, String text12, String text13, String text14, String text15);

	public RequestParams buildRequest2(Long id);

	public RequestParams buildRequest2(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest2(Long id, Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest2(Long id, String text);

	/**
	 * Shares the null ambiguity with buildRequest2(Long), so cast a null argument.
	 */
	public RequestParams buildRequest2(String text);

	public RequestParams buildRequest2(String text1, long id, String text2);

	public RequestParams buildRequest2(String text1, Integer number1, Integer number2, String text2);

	public RequestParams buildRequest2(String text1, String text2);

	public RequestParams buildRequest2(String sessionId, String mobileSearch, String type);

	public RequestParams buildRequest2(String text1, String text2, String text3, Long id);

	public RequestParams buildRequest2(String text1, String text2, String text3, String text4);

	public RequestParams buildRequest2(String text1, String text2, String text3, String text4, String text5);

	public RequestParams buildRequest3();

	public RequestParams buildRequest3(long id);

	public RequestParams buildRequest3(Integer number1, Integer number2, String text);

	public RequestParams buildRequest3(Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest3(Integer number1, Integer number2, String text1, String text2, String text3,
			String text4, String text5, String text6, String text7, String text8, String text9, String text10,
			String text11, String text12, String text13, String text14, String text15);

	public RequestParams buildRequest3(Long id);

	public RequestParams buildRequest3(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest3(Long id, String text);

	public RequestParams buildRequest3(String text);

	public RequestParams buildRequest3(String text1, String text2);

	public RequestParams buildRequest3(String sessionId, String type, String updateType);

	public RequestParams buildRequest3(String text1, String text2, String text3, String text4);

	/**
	 * buildRequest4 and buildRequest5 again pair a long id with a Long id.
	 */
	public RequestParams buildRequest4(long id);

	public RequestParams buildRequest4(Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest4(Long id);

	public RequestParams buildRequest4(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest4(Long id, String text);

	public RequestParams buildRequest4(String text);

	public RequestParams buildRequest4(String sessionId, String mobile);

	public RequestParams buildRequest4(String text1, String text2, String text3);

	public RequestParams buildRequest5(long id);

	public RequestParams buildRequest5(Integer number1, Integer number2, String text1, String text2);

	public RequestParams buildRequest5(Long id);

	public RequestParams buildRequest5(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest5(Long id, String text);

	public RequestParams buildRequest5(String text);

	public RequestParams buildRequest5(String text1, String text2);

	public RequestParams buildRequest5(String text1, String text2, String text3);

	public RequestParams buildRequest6(long id);

	public RequestParams buildRequest6(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest6(String text);

	public RequestParams buildRequest6(String text1, String text2);

	public RequestParams buildRequest6(String auditCustomerId, String type,
			String mobile);

	public RequestParams buildRequest7(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest7(String text);

	public RequestParams buildRequest7(String text1, String text2);

	public RequestParams buildRequest7(String auditCustomerId, String mobile,
			String updateType);

	public RequestParams buildRequest8(Long id, Integer number1, Integer number2);

	public RequestParams buildRequest8(String text);

	public RequestParams buildRequest8(String text1, String text2);

	/**
	 * Same single-String signature as buildRequest10 and later numbered methods, so only the
	 * suffix tells them apart.
	 */
	public RequestParams buildRequest9(String alipayNo);

	public RequestParams buildRequest9(String text1, String text2);

	public RequestParams buildRequest10(String alipayNo);

	public RequestParams buildRequest10(String mobile,String queueInstId);

	public RequestParams buildRequest11(String text);

	public RequestParams buildRequest11(String text1, String text2);

	public RequestParams buildRequest12(String openId);

	public RequestParams buildRequest12(String managerId,String state);

	public RequestParams buildRequest13(String id);

	public RequestParams buildRequest14(String amount);

	public RequestParams buildRequest15(String alipaySerialNo);

	public RequestParams buildRequest16(String openId);

	public RequestParams buildRequest17(String userId);

	public RequestParams buildRequest18(String serialNo);

	public RequestParams buildRequest19(String id);

	public RequestParams buildRequest20(String id);

	public RequestParams buildRequest21(String text);

	public RequestParams buildRequest22(String type);

	public RequestParams buildRequest23(String merchantId);

	public RequestParams buildRequest24(String mobile);
}
